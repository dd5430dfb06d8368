package com.galbevel.newconcept

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.galbevel.newconcept.net.ApiClient
import com.galbevel.newconcept.util.PreferenceProperty

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        channelLazy = applicationContext
        AppCompatDelegate.setDefaultNightMode(themeMode)
        ApiClient.companion.getInstance().init()
    }

    /**
     * Turns an audio URL into the URI the player opens. No caching proxy is bundled, so the URL is
     * played as it is.
     */
    class AudioProxy {
        fun getProxyUrl(url: String?): String? = url
    }

    companion object {
        @JvmField
        val companion = this

        const val WX_APP_ID = "wx0000000000000000"

        /** Share URL. */
        const val openAppAction = "https://www.lessons-app.example/download/"

        // Broadcast actions of the playback notification and of PlaybackManager.
        const val nextAction = "com.galbevel.newconcept.action.PLAY"
        const val playAction = "com.galbevel.newconcept.action.PREVIOUS"
        const val settings = "com.galbevel.newconcept.action.OPEN"
        const val audioPreparingAction = "com.galbevel.newconcept.action.STARTED"
        const val prevAction = "com.galbevel.newconcept.action.STOPPED"
        const val pauseAction = "com.galbevel.newconcept.action.LOADING"

        lateinit var instance: App

        /** The application context. */
        lateinit var channelLazy: Context

        val channel = "huawei"

        val nightMode2 = AudioProxy()

        /** Accent: 0 British, 1 American. */
        var audioType: Int by PreferenceProperty("audio_type", 0)

        @get:JvmName("audioStoppedActionValue")
        val audioStoppedAction: Int
            get() = audioType

        /** Ad channel from the server config; 1 puts the Tencent splash first. */
        var playMode: Int? = null

        val audioStartedAction: Int?
            get() = playMode

        /** Playing over mobile data allowed without asking. */
        var audioType2 = false

        var showAd = false

        var sharedHelper = true

        val splashAdSwitch = 0

        private var savedThemeMode: Int by PreferenceProperty("theme_mode", AppCompatDelegate.MODE_NIGHT_NO)

        var themeMode: Int
            get() = savedThemeMode
            set(value) {
                savedThemeMode = value
                AppCompatDelegate.setDefaultNightMode(value)
            }

        fun getAudioStoppedAction(): Int = audioType

        fun getLanguage(): Int = audioType

        fun setForeground(allowed: Boolean) {
            audioType2 = allowed
        }

        fun getOpenAppAction(): String = openAppAction

        fun getNextAction(): String = nextAction

        fun onAppPaused(): String = "com.galbevel.newconcept.action.PAUSE"

        fun getPlayAction(): String = playAction

        fun onAppResumed(): String = "com.galbevel.newconcept.action.NEXT"

        fun getSettings(): String = settings

        fun getAudioPreparingAction(): String = audioPreparingAction

        fun getPrevAction(): String = prevAction

        fun getPauseAction(): String = pauseAction
    }
}
