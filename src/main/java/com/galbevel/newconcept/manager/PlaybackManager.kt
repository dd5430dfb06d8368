/*
 * Keeps one process-wide ExoPlayer and drives it for sentence, word and course audio. playFile,
 * playCourse and playSentence all go through playInternal. If the same path is already playing in
 * mode 0, playInternal reuses the player; otherwise it releases and rebuilds the player, then
 * startPlayback sets speed, start position and source and requests audio focus. The player calls
 * back into onIsPlayingChanged, onPlayerStateChanged and onPlayerError, which forward events to
 * the listener, send broadcasts and refresh the notification through SessionHelper. While audio
 * plays, a Timer posts to a main-looper Handler every 20 ms to report progress. The player, path,
 * course and pause and stop flags live in the companion; speeds persist through
 * PreferenceProperty.
 */
package com.galbevel.newconcept.manager

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.galbevel.newconcept.App
import com.galbevel.newconcept.bean.CourseBean
import com.galbevel.newconcept.util.PreferenceProperty
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself as the event listener of every player built in createPlayer, so each rebuilt
 * player reports to the same instance.
 */
class PlaybackManager private constructor() : Player.EventListener {

    /**
     * Data for the word-list notification; it is only shown when playMode is 2 and notifyTitle is
     * not null.
     */
    private var notifyTitle: String? = null
    private var lastDisabled: Boolean = false
    private var nextDisabled: Boolean = false
    private var notifyCover: String? = null

    /**
     * Set to true only by onIsPlayingChanged(true) and reset by startPlayback and onPlayerError.
     * It gates resume(), live speed changes and reuse of the same path.
     */
    private var playing: Boolean = false

    /**
     * Start offset in milliseconds for the next playback. It is cleared to 0 once applied, either
     * in the reuse branch of playInternal or after the first isPlaying report.
     */
    private var seekPosition = 0
    /**
     * Non-null only while progress ticks are running; onIsPlayingChanged(false) and stop() cancel
     * it and set it back to null.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    companion object {
        /**
         * Held in the companion, so this state is shared by the single instance and survives
         * player rebuilds.
         */
        private var player: SimpleExoPlayer? = null
        /**
         * Identifies the progress message that the timer thread sends to progressHandler.
         */
        private val progressMessageWhat = 8888
        private var created: PlaybackManager? = null
        private var currentPath: String? = null
        private var currentCourse: CourseBean? = null
        private var paused: Boolean = false
        private var stopped: Boolean = false

        /**
         * Lazily creates the singleton while holding the companion's lock, so concurrent first
         * calls still get a single instance.
         */
        val instance: PlaybackManager
            get() {
                synchronized(this) {
                    if (created == null) {
                        created = PlaybackManager()
                    }
                    return created!!
                }
            }

        /**
         * Kotlin callers use getInstance(); the different JVM name keeps it apart from the
         * instance property's own getter.
         */
        @JvmName("getSharedInstance") fun getInstance(): PlaybackManager = instance
    }

    /**
     * Value 1 routes the path through App.audioProxy; resume() reads it again to rebuild the same
     * source.
     */
    private var sourceType = 0
    /**
     * Mode 0 uses sentenceSpeed and modes 1 and 2 use wordSpeed; any other mode plays at 1.0. Mode
     * 2 also selects the word-list notification, and the state property exposes the mode.
     */
    private var playMode = 0

    private var listener: PlaybackListener? = null

    /**
     * Persisted playback speeds, defaulting to 1.0f (normal speed) until a speed is first applied.
     */
    private val sentenceSpeedStore = PreferenceProperty("sentence_speed", 1.0f)
    private val wordSpeedStore = PreferenceProperty("word_speed", 1.0f)
    /**
     * The JVM getter names keep these properties apart from the getSentenceSpeed() and
     * getWordSpeed() methods.
     */
    @get:JvmName("sentenceSpeedValue") private var sentenceSpeed: Float by sentenceSpeedStore
    @get:JvmName("wordSpeedValue") private var wordSpeed: Float by wordSpeedStore

    /**
     * Runs on the main looper, so updateProgress reads the player on the main thread while the
     * Timer thread only posts messages. Ticks are dropped when there is no listener or player, or
     * when the player is not playing.
     */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == progressMessageWhat && listener != null && player != null) {
                if (player!!.isPlaying) {
                    updateProgress()
                }
            }
        }
    }

    /**
     * A transient or permanent focus loss calls stop(), which also clears the listener and path,
     * so nothing resumes when focus returns.
     */
    private val audioFocusListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stop()
            }
        }
    }

    /**
     * Needs both the player to be playing and the paused flag to be unset.
     */
    val isPlaying: Boolean
        get() = player?.isPlaying == true && !paused

    val isPaused: Boolean
        get() = paused

    val isStopped: Boolean
        get() = stopped

    /**
     * True while the new source is buffering and before onIsPlayingChanged(true) has set playing.
     */
    val isPreparing: Boolean
        get() = !playing && player?.playbackState == Player.STATE_BUFFERING

    /**
     * Builds the player at construction, so player is non-null once instance is first read.
     */
    init {
        createPlayer()
    }

    /**
     * Expects the caller to have created the player and set the listener. The steps run in order:
     * speed, seek, prepare, play, then audio focus.
     */
    private fun startPlayback(path: String, type: Int, mode: Int) {
        // playing stays false until onIsPlayingChanged(true) reports the new source is playing, so speed changes
        // and same-path reuse wait until then.
        playing = false
        broadcastAction(App.ACTION_LOADING)
        try {
            val previousPath = currentPath
        } catch (e: Exception) {
            e.printStackTrace()
            player = null
            createPlayer()
        }

        currentPath = path
        playMode = mode
        sourceType = type

        try {
            when (mode) {
                // For example, mode 1 with a stored wordSpeed of 1.5 plays at 1.5x, while mode 0
                // uses sentenceSpeed instead.
                0 -> player?.setPlaybackParameters(PlaybackParameters(sentenceSpeed))
                1, 2 -> player?.setPlaybackParameters(PlaybackParameters(wordSpeed))
                else -> player?.setPlaybackParameters(PlaybackParameters(1.0f))
            }
            // The seek is applied before the media source is set, so playback begins at
            // seekPosition; onIsPlayingChanged() repeats it if the player ends up more than 200 ms away.
            player!!.seekTo(seekPosition.toLong())
            // Type 1 paths are passed through App.audioProxy first; any other type is parsed as it
            // is.
            if (type == 1) {
                // If App.audioProxy is null, the !! throws and the catch below only prints the
                // error, so no source is prepared.
                player!!.prepare(createMediaSource(Uri.parse(App.audioProxy!!.getProxyUrl(currentPath))))
            } else {
                player!!.prepare(createMediaSource(Uri.parse(currentPath)))
            }
            player!!.setPlayWhenReady(true)
            val am = App.appContext.applicationContext
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Focus is requested with audioFocusListener, so a later focus loss stops playback
            // through stop().
            am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shared entry point for all play methods. seek and posInDoc are millisecond bounds of the
     * section to play, and -1 means no bound. The new notification data is stored before either
     * branch runs, so both branches show it.
     */
    private fun playInternal(path: String, l: PlaybackListener?, type: Int, seek: Int, posInDoc: Int, mode: Int,
                             notifyTitle: String?,
                             lastDisabled: Boolean,
                             nextDisabled: Boolean,
                             notifyCover: String?
    ) {

        try {
            paused = false
            seekPosition = seek
            this.notifyTitle = notifyTitle
            this.lastDisabled = lastDisabled
            this.nextDisabled = nextDisabled
            this.notifyCover = notifyCover
            // 如果文件没变就不重启Player
            if (path == currentPath && playing && playMode == 0) {
                // Worked cases: with seek 5000, posInDoc 9000 and the player at 7000, no seek
                // happens. At 12000 it jumps to 5000. With posInDoc -1 and seek 0 or more, the
                // range test always fails, so it always seeks.
                var seeked = false
                // 当前位置不在 seek 与 posInDoc 之间时，跳转到指定位置
                if (seek >= 0 && !(seek <= player!!.currentPosition && posInDoc >= player!!.currentPosition)) {
                    if (mode == 0) {
                        try {
                            player!!.seekTo(seek.toLong())
                            seeked = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                // A request in mode 1 or 2 on the same mode-0 path restarts from 0 rather than
                // continuing.
                if (!seeked) {
                    if (mode != 0) {
                        player!!.seekTo(0L)
                    }
                }
                // Cleared so onIsPlayingChanged does not apply the offset a second time.
                seekPosition = 0
                if (!player!!.isPlaying) {
                    player!!.setPlayWhenReady(true)
                }
                //最后将播放的课程记一下
                if (currentCourse != null) {
                    SessionHelper.getInstance().showCourseNotification(currentCourse)
                } else if (playMode == 2 && notifyTitle != null) {
                    SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
                }
                broadcastAction(App.ACTION_STARTED)
                return
            }

            if (currentCourse != null) {
                SessionHelper.getInstance().showCourseNotification(currentCourse)
            } else if (playMode == 2 && notifyTitle != null) {
                SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
            }

            // The old listener gets its stop before being replaced, but only when a path was set;
            // stop() also clears currentCourse, listener and notifyTitle, which is why the notification
            // step runs before it.
            if (listener != null && listener !== l && !TextUtils.isEmpty(currentPath)) {
                stop()
            }
            // Any path other than the reuse case gets a fresh player, even for an unchanged path;
            // errors from release are ignored.
            try {
                player?.release()
            } catch (e: Exception) {

            }
            player = null
            createPlayer()
            // Set only after stop(), so the old listener gets onStop and the new one does not.
            listener = l
            startPlayback(path, type, mode)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Uses the application context and attaches this instance as the listener; callers drop the
     * old reference before calling it.
     */
    private fun createPlayer() {
        player = SimpleExoPlayer.Builder(App.appContext.applicationContext).build()
        player?.addListener(this)
    }

    fun getSentenceSpeed(): Float {
        return sentenceSpeed
    }


    fun getWordSpeed(): Float {
        return wordSpeed
    }

    /**
     * The speed is always stored. It takes effect at once only in mode 1 or 2 after playback has
     * started; otherwise startPlayback picks it up next time.
     */
    fun applyWordSpeed(speed: Float) {
        wordSpeed = speed
        try {
            // 播放模式为 1 或 2 且已开始播放时，立即应用新速度
            if (playMode == 1 || playMode == 2) {
                if (player != null && playing) {
                    player!!.setPlaybackParameters(PlaybackParameters(wordSpeed))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing until the current source has reported playing. It seeks to the current
     * position, then prepares the same source again with resetPosition and resetState false and
     * starts it.
     */
    fun resume() {
        if (playing) {
            paused = false
            if (player != null) {
                player!!.seekTo(player!!.currentPosition)
            }
            if (sourceType == 1) {
                // Uses the same proxy rule as startPlayback, based on the sourceType saved there.
                player!!.prepare(createMediaSource(Uri.parse(App.audioProxy!!.getProxyUrl(currentPath))), false, false)
            } else {
                player!!.prepare(createMediaSource(Uri.parse(currentPath)), false, false)
            }
            player?.setPlayWhenReady(true)
            broadcastAction(App.ACTION_STARTED)
            // onStart is also sent from onIsPlayingChanged when the player really starts, so a
            // listener may receive it twice.
            listener?.onStart()

            if (currentCourse != null) {
                SessionHelper.getInstance().showCourseNotification(currentCourse)
            } else if (playMode == 2 && notifyTitle != null) {
                SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
            }
        }
    }

    /**
     * Clearing the course first means the notification step does not show the file as an earlier
     * course.
     */
    fun playFile(filePath: String, l: PlaybackListener?, sourceType: Int, start: Int, mode: Int) {
        currentCourse = null
        // posInDoc is -1, so on the reuse path any seek of 0 or more jumps to start.
        playInternal(filePath, l, sourceType, start, -1, mode, null, false, false, null)
    }


    /**
     * A course without audioUrl is ignored: currentCourse stays as it was and no listener call
     * happens.
     */
    fun playCourse(course: CourseBean, l: PlaybackListener?, type: Int, seek: Int, posInDoc: Int, mode: Int) {
        if (course.audioUrl != null) {
            currentCourse = course
            playInternal(course.audioUrl!!, l, type, seek, posInDoc, mode, null, false, false, null)
        }
    }

    fun playSentence(filePath: String, l: PlaybackListener?, seek: Int,
                     notifyTitle: String?,
                     lastDisabled: Boolean,
                     nextDisabled: Boolean,
                     notifyCover: String?
    ) {
        // Sentences always use source type 1 and mode 2, so the notification step shows the
        // word-list notification with this title, button state and cover.
        playInternal(filePath, l, 1, seek, -1, 2, notifyTitle, lastDisabled, nextDisabled, notifyCover)
    }

    /**
     * State 4 is treated as the end of the track: the notification is updated, then the
     * listener gets onStop followed by onCompletion.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        if (playbackState == Player.STATE_ENDED) {
            //播放结束
            broadcastAction(App.ACTION_STOPPED)
            //最后将播放的课程记一下
            if (currentCourse != null) {
                SessionHelper.getInstance().showCourseNotification(currentCourse)
            } else if (playMode == 2 && notifyTitle != null) {
                SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
            }else{
                // Cancels the notification when there is neither a course nor a word-list title to
                // show.
                SessionHelper.getInstance().cancelNotification()
            }

            listener?.onStop()
            listener?.onCompletion()
        }

    }

    /**
     * Playing start: resets the flags, notifies, corrects the start offset, refreshes the
     * notification and starts progress ticks. Playing stop: only halts the ticks.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playing = true
            stopped = false
            listener?.onStart()
            broadcastAction(App.ACTION_STARTED)
            if (seekPosition > 0) {
                // A start position that the player overshot or missed by more than 200 ms is
                // applied again, once; smaller gaps are left alone to avoid a seek glitch.
                if (Math.abs(player!!.currentPosition - seekPosition) > 200) {
                    player!!.seekTo(seekPosition.toLong())
                }
                seekPosition = 0
            }
            // onPlay comes after the seek correction, so the listener sees the corrected position.
            listener?.onPlay()

            //最后将播放的课程记一下
            if (currentCourse != null) {
                SessionHelper.getInstance().showCourseNotification(currentCourse)
            } else if (playMode == 2 && notifyTitle != null) {
                SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
            }else{
                SessionHelper.getInstance().cancelNotification()
            }

            // 启动进度定时器
            if (timer == null) {
                timer = Timer()
                val task = object : TimerTask() {
                    override fun run() {
                        progressHandler.sendEmptyMessage(progressMessageWhat)
                    }
                }
                timerTask = task
                // Period of 20 ms, about 50 progress updates per second. The check above keeps it
                // to one timer per playing stretch.
                timer!!.schedule(task, 0L, 20L)
            }
        } else {
            // Fires on pause, buffering and end alike, so progress updates stop whenever the
            // player is not playing.
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Loading changes are not used.
     */
    override fun onIsLoadingChanged(value: Boolean) {
    }

    /**
     * The listener receives onError before onStop. Clearing playing makes resume() and live speed
     * changes do nothing until a new playback starts.
     */
    override fun onPlayerError(error: com.google.android.exoplayer2.ExoPlaybackException) {
        paused = false
        listener?.onError()
        if (player != null && player!!.isPlaying) {
            try {
                player!!.stop()
            } catch (e: Exception) {

            }
        }
        try {
            if (player!!.isPlaying || stopped) {
                try {
                    if (player!!.isPlaying) {
                        player!!.stop()
                    }
                } catch (e: Exception) {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        playing = false
        listener?.onStop()
        broadcastAction(App.ACTION_STOPPED)
        //最后将播放的课程记一下
        if (currentCourse != null) {
            SessionHelper.getInstance().showCourseNotification(currentCourse)
        } else if (playMode == 2 && notifyTitle != null) {
            SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
        } else {
            SessionHelper.getInstance().cancelNotification()
        }
    }

    /**
     * When playing, paused is set and playWhenReady cleared, which keeps the position for
     * resume(). Otherwise the player is stopped. If anything throws, a new player replaces the old
     * one.
     */
    fun pause() {
        try {
            if (player == null || !player!!.isPlaying) {
                paused = false
                stopped = false
                player!!.stop()
            } else {
                paused = true
                player!!.setPlayWhenReady(false)
                broadcastAction(App.ACTION_STOPPED)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            player = null
            createPlayer()
        }

        if (currentCourse != null) {
            SessionHelper.getInstance().showCourseNotification(currentCourse)
        } else if (playMode == 2 && notifyTitle != null) {
            SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
        } else {
            SessionHelper.getInstance().cancelNotification()
        }
    }

    /**
     * Ends the session: gives up audio focus, stops the player, notifies and broadcasts, then
     * clears path, course, listener and notification data in finally, so they are cleared even
     * when stopping throws.
     */
    fun stop() {
        stopped = false
        val mAudioManager = App.appContext.applicationContext
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.abandonAudioFocus(audioFocusListener)
        try {
            if (player != null && player!!.isPlaying) {
                player!!.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            listener?.onStop()
            broadcastAction(App.ACTION_STOPPED)
            timer?.cancel()
            timer = null
            // The empty string makes the TextUtils.isEmpty check in playInternal skip a second
            // stop(), and no real path can match it on the reuse check.
            currentPath = ""
            currentCourse = null
            listener = null
            notifyTitle = null
            notifyCover = null
        }

        // currentCourse and notifyTitle were just cleared, so this always ends in cancelNotification.
        if (currentCourse != null) {
            SessionHelper.getInstance().showCourseNotification(currentCourse)
        } else if (playMode == 2 && notifyTitle != null) {
            SessionHelper.getInstance().showWordListNotification(notifyTitle, lastDisabled, nextDisabled, notifyCover)
        } else {
            SessionHelper.getInstance().cancelNotification()
        }
    }

    /**
     * Position in milliseconds, or null if no player exists.
     */
    val currentPosition: Int? get() {
        return player?.currentPosition?.toInt()
    }

    fun currentCourse(): CourseBean? {
        return currentCourse
    }

    /**
     * Backed by the companion field so the value is shared; only this class can set it.
     */
    var currentPath: String?
        get() = Companion.currentPath
        private set(value) { Companion.currentPath = value }

    /**
     * Returns the play mode last passed to startPlayback.
     */
    val state: Int
        get() {
            return playMode
        }

    /**
     * Like applyWordSpeed, but the new speed takes effect at once only in mode 0.
     */
    fun applySentenceSpeed(speed: Float) {
        sentenceSpeed = speed
        try {
            if (playMode == 0 && player != null && playing) {
                player!!.setPlaybackParameters(PlaybackParameters(sentenceSpeed))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Reports progress in thousandths of the duration. For example, position 30000 ms of 120000 ms
     * gives 250, passed along with the duration and the position in milliseconds.
     */
    protected fun updateProgress() {
        val position = player!!.currentPosition
        val duration = player!!.duration

        val percent = position.toDouble() * 1.0 / duration * 1000
        val l = listener

        if (l != null) {
            // 调用监听器的更新方法
            l.onProgressUpdate(percent.toInt(), duration)
            l.onPositionChanged(player!!.currentPosition.toInt())
        }
    }

    /**
     * Sends an intent that carries only the action, through the application context.
     */
    fun broadcastAction(action: String) {
        val intent = Intent()
        intent.action = action
        App.appContext.sendBroadcast(intent)
    }


    /**
     * Picks a factory from Util.inferContentType on the URI: DASH, SmoothStreaming, or progressive
     * for every other result. All three read over HTTP with the same user agent.
     */
    fun createMediaSource(uri: Uri):MediaSource {
        val medisource: BaseMediaSource
        when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> {
                medisource = DashMediaSource.Factory(
                    com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(App.appContext.applicationContext, com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(
                        Util.getUserAgent(App.appContext.applicationContext, "NewConcept-android")))).createMediaSource(uri)
            }
            C.TYPE_SS -> {
                medisource = SsMediaSource.Factory(
                    DefaultDataSourceFactory(App.appContext.applicationContext,
                        com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(App.appContext.applicationContext, "NewConcept-android")))).createMediaSource(uri)
            }
            else -> {
                medisource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(App.appContext.applicationContext,
                    com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(App.appContext.applicationContext, "NewConcept-android")))).createMediaSource(uri)
            }
        }
        return medisource
    }

    /**
     * Callbacks run on the main thread for progress ticks. On start, onStart comes before onPlay;
     * on end, onStop comes before onCompletion.
     */
    interface PlaybackListener {
        fun onStart()

        fun onStop()

        /**
         * percentage ranges over thousandths (0 to 1000, not 0 to 100); duration is in
         * milliseconds.
         */
        fun onProgressUpdate(percentage: Int, duration: Long)

        fun onCompletion()

        fun onPositionChanged(position: Int)

        fun onError()

        fun onPlay()

    }

}
