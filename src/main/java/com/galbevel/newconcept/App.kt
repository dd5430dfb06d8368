package com.galbevel.newconcept

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.galbevel.newconcept.net.ApiClient
import com.galbevel.newconcept.util.PreferenceProperty

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else: the lateinit fields in the companion throw if they are read
        // before onCreate runs.
        instance = this
        appContext = applicationContext
        // Applies the saved theme at start-up; later changes go through the themeMode setter,
        // which applies them at once.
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
        /**
         * Exposes the companion object to Java as the static field App.companion.
         */
        @JvmField
        val companion = this

        const val WX_APP_ID = "wx0000000000000000"

        /** Share URL. */
        const val SHARE_URL = "https://www.lessons-app.example/download/"

        // Broadcast actions of the playback notification and of PlaybackManager.
        const val ACTION_PLAY = "com.galbevel.newconcept.action.PLAY"
        const val ACTION_PAUSE = "com.galbevel.newconcept.action.PAUSE"
        const val ACTION_PREVIOUS = "com.galbevel.newconcept.action.PREVIOUS"
        const val ACTION_NEXT = "com.galbevel.newconcept.action.NEXT"
        const val ACTION_OPEN = "com.galbevel.newconcept.action.OPEN"
        const val ACTION_STARTED = "com.galbevel.newconcept.action.STARTED"
        const val ACTION_STOPPED = "com.galbevel.newconcept.action.STOPPED"
        const val ACTION_LOADING = "com.galbevel.newconcept.action.LOADING"

        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App

        /** The application context. */
        lateinit var appContext: Context

        val channel = "huawei"

        val audioProxy = AudioProxy()

        /** Accent: 0 British, 1 American. */
        var audioType: Int by PreferenceProperty("audio_type", 0)

        /** Ad channel from the server config; 1 puts the Tencent splash first. */
        var adChannel: Int? = null

        /** Playing over mobile data allowed without asking. */
        var mobileDataAllowed = false

        var showAd = false

        /** Lets the home screen start its splash ads and the settings screen show the recommended app. */
        var promotionsEnabled = true

        val splashAdSwitch = 0

        private var savedThemeMode: Int by PreferenceProperty("theme_mode", AppCompatDelegate.MODE_NIGHT_NO)

        /**
         * Writing saves the mode and switches AppCompat's night mode straight away; reading
         * returns the saved value.
         */
        var themeMode: Int
            get() = savedThemeMode
            set(value) {
                savedThemeMode = value
                AppCompatDelegate.setDefaultNightMode(value)
            }
    }
}
