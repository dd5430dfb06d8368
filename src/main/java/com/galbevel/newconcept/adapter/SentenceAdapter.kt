/*
 * Shows a lesson's sentences as a list that ends in one footer row, and plays the lesson's single
 * audio file sentence by sentence through PlaybackManager. Tapping a sentence row starts or pauses
 * audio at that sentence's start time. Tapping a word opens a translation dialog that pauses any
 * running audio and resumes it when the dialog closes. As the player reports positions,
 * onPositionChanged decides whether the current sentence has ended, then pauses, replays or
 * advances playingIndex according to playMode and loopMode. playingIndex, pausedPosition and the
 * display modes are shared by click handlers, player callbacks and binding, and most changes end
 * in notifyDataSetChanged so every row redraws its icon and colors.
 */
package com.galbevel.newconcept.adapter

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dream.lib.R
import com.galbevel.newconcept.App
import com.galbevel.newconcept.ImageLoader
import com.galbevel.newconcept.bean.CourseBean
import com.galbevel.newconcept.bean.SentenceBean
import com.galbevel.newconcept.manager.AppManager
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.ui.activity.CourseActivity
import com.galbevel.newconcept.util.NetworkUtils
import com.galbevel.newconcept.widget.WordSelectTextView
import com.galbevel.newconcept.widget.dialog.WordTranslateDialog
import org.jetbrains.anko.*
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.custom.ankoView
import java.util.ArrayList
import java.util.Locale

/**
 * Acts as both the list adapter and the PlaybackListener passed to each playCourse call, so player
 * events come back here and become row state. The last entry of sentences is expected to be the
 * footer: every playable bound stops below sentences.size - 1, so with 6 entries only indices 0 to
 * 4 can play.
 */
class SentenceAdapter(
    data: ArrayList<SentenceBean>,
    var course: CourseBean?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    PlaybackManager.PlaybackListener {
    var sentences: ArrayList<SentenceBean>// 课程句子
    /**
     * Index of the sentence that is playing or was last chosen; binding highlights this row. It is
     * set by playSentence and moved by onPositionChanged and onCompletion.
     */
    var playingIndex = 0
    /**
     * Each change rebinds all rows. 0 shows both lines, 1 only the en_content line, and any other
     * value only the cn_content line, which is then drawn in bold at the en_content size.
     */
    var textMode = 0// 正文模式
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Read in onCompletion and onPositionChanged: 1 restarts the lesson from sentence 0 and 2 asks
     * courseListener for the next lesson. Setting it also rebinds every row.
     */
    var loopMode = 0// 循环模式
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Has no setter, so a change takes effect at the next player callback. 1 pauses at the end of
     * each sentence, 2 replays the current sentence, and any other value moves on to the next
     * sentence.
     */
    var playMode = 0// 播放模式
    /**
     * Levels 0, 1 and any higher value map to 14, 17 and 20 sp for the en_content line in
     * bindSentenceViewHolder.
     */
    var textSizeLevel = 0// 文本字号档位
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var courseListener: CourseActivity.LessonNavigator? = null
    var positionListener: PositionListener? = null
    /**
     * Used only to color the footer texts. Page 0 grays the previous-lesson text, and page
     * pageCount - 1 grays the next-lesson text.
     */
    var currentPage = 0
    var pageCount = 0
    /**
     * End of the lesson audio in seconds, compared against player positions in onPositionChanged.
     * It is also the stop point when the last playable sentence resumes after the word dialog.
     */
    var audioDelay: Float? = null
    /**
     * Player position in milliseconds, saved when a word tap paused running audio. -1 means
     * nothing was running, so dismissing the dialog will not restart playback.
     */
    var pausedPosition = -1

    init {
        sentences = data
    }

    /**
     * Receives the index of the sentence that has just become current whenever playback moves to
     * another sentence.
     */
    interface PositionListener {
        fun onPosition(position: Int)
    }

    /**
     * The listeners are created once per holder and read sentencePosition at click time, so a
     * recycled holder acts on whichever row it was last bound to.
     */
    inner class SentenceViewHolder(
        private var rootView: View,
        var wordView: WordSelectTextView?,
        var translationView: TextView?,
        adapter: SentenceAdapter,
        val playButton: ImageView?
    ) : RecyclerView.ViewHolder(rootView) {
        private var itemClickListener: View.OnClickListener
        private var wordClickListener: WordSelectTextView.OnWordEventListener
        /**
         * Assigned in bindSentenceViewHolder on every bind.
         */
        var sentencePosition = 0

        init {
            // Full width, with height following the content, so each row is as tall as its text.
            rootView.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            itemClickListener = View.OnClickListener {
                // Tapping the row that is already playing pauses it. Any other tap starts that
                // sentence, but only with App.mobileDataAllowed set or network type 0; otherwise the
                // mobile-data prompt appears first.
                if (PlaybackManager.instance.isPlaying && adapter.playingIndex == sentencePosition) {
                    PlaybackManager.instance.pause()
                    adapter.notifyDataSetChanged()
                } else {
                    if (App.mobileDataAllowed || NetworkUtils.getNetworkType(App.appContext) == 0) {
                        adapter.playSentence(sentencePosition)
                    } else {
                        showNetworkDialog(sentencePosition)
                    }
                }
            }
            wordClickListener = object : WordSelectTextView.OnWordEventListener {
                override fun onWordSelected(range: WordSelectTextView.WordRange) {
                    // Stored on the bean so that setHighlightedText redraws the highlight on later
                    // binds.
                    sentences[sentencePosition].selectText = range
                    var word: String? = null
                    // Remembers the playback position only if audio was actually running. The
                    // dismiss handler uses pausedPosition >= 0 to decide whether to resume
                    // playback.
                    if (PlaybackManager.instance.isPlaying && !PlaybackManager.instance.isPaused && PlaybackManager.instance.currentPosition != null) {
                        pausedPosition = PlaybackManager.instance.currentPosition!!
                        PlaybackManager.instance.pause()
                    } else {
                        pausedPosition = -1
                    }
                    // range.end is treated as inclusive, so a range from 4 to 8 yields the five
                    // characters at 4 through 8. Without en_content, word stays null.
                    val enContent = sentences[sentencePosition].en_content
                    if (enContent != null) {
                        word = enContent.substring(
                            range.start,
                            range.end + 1
                        )
                    }
                    // A word at the very start of the sentence is lowercased, so a capitalized
                    // first word such as "The" is passed as "the".
                    if (range.start == 0) {
                        word = word?.lowercase(Locale.getDefault())
                    }
                    // The dismiss handler redraws all rows. It resumes playback only when audio
                    // was running at the tap, a course is set, and playingIndex is a playable
                    // sentence.
                    WordTranslateDialog(itemView.context, DialogInterface.OnDismissListener {
                        notifyDataSetChanged()
                        if (pausedPosition >= 0 && course != null && playingIndex >= 0 && playingIndex < sentences.size - 1) {
                            positionListener?.onPosition(playingIndex)
                            // 续播到当前句的结束位置
                            val delay = if (playingIndex < sentences.size - 2) {
                                // The stop point is the next sentence's start, except for the last
                                // playable sentence (index sentences.size - 2), which uses
                                // audioDelay. With 6 entries, index 3 stops at
                                // sentences[4].audioStartTime and index 4 at audioDelay; both are
                                // converted from seconds to milliseconds below.
                                sentences[playingIndex + 1].audioStartTime!!
                            } else {
                                audioDelay!!
                            }
                            // Resumes from the saved millisecond position in pausedPosition
                            // rather than from the sentence start.
                            PlaybackManager.instance.playCourse(
                                course!!,
                                this@SentenceAdapter,
                                1,
                                pausedPosition,
                                (delay * 1000).toInt(),
                                0
                            )
                            notifyDataSetChanged()
                        }
                    }, sentences[sentencePosition]).show(word)
                }

                // Mirrors the row click listener, so a tap that the text view reports as onClick
                // toggles playback the same way a tap on the row does.
                override fun onClick() {
                    if (PlaybackManager.instance.isPlaying && adapter.playingIndex == sentencePosition) {
                        PlaybackManager.instance.pause()
                        adapter.notifyDataSetChanged()
                    } else {
                        if (App.mobileDataAllowed || NetworkUtils.getNetworkType(App.appContext) == 0) {
                            adapter.playSentence(sentencePosition)
                        } else {
                            showNetworkDialog(sentencePosition)
                        }
                    }
                }
            }
            rootView.setOnClickListener(itemClickListener)
            wordView?.onEventListener = wordClickListener
        }
    }

    inner class FooterViewHolder(
        private var rootView: View,
        var leftText: TextView?,
        var rightText: TextView?
    ) : RecyclerView.ViewHolder(rootView) {
        init {
            rootView.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Builds a horizontal row of two equal-weight buttons. Taps go to courseListener along with
     * whether audio is playing at that moment.
     */
    private fun createFooterViewHolder(parent: ViewGroup): FooterViewHolder {
        val rootView: LinearLayout
        var leftText: TextView? = null
        var rightText: TextView? = null
        with(parent.context) {
            rootView = linearLayout {
                orientation = LinearLayout.HORIZONTAL
                leftPadding = dip(16)
                rightPadding = dip(24)
                minimumHeight = dip(44)
                leftText = textView {
                    gravity = Gravity.CENTER
                    textSize = 14f
                    textColor = resources.getColor(R.color.text_gray)
                    text = "学习上一节课"
                    backgroundDrawable =
                        resources.getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.change_course_button_bg)
                }.lparams(matchParent, dip(40), 1f) {
                    margin = dip(8)
                }
                leftText?.setOnClickListener {
                    courseListener?.moveToPrevious(PlaybackManager.instance.isPlaying)
                }
                rightText = textView {
                    gravity = Gravity.CENTER
                    textSize = 14f
                    textColor = resources.getColor(R.color.text_gray)
                    text = "学习下一节课"
                    backgroundDrawable =
                        resources.getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.change_course_button_bg)
                }.lparams(matchParent, dip(40), 1f) {
                    margin = dip(8)
                }
                rightText?.setOnClickListener {
                    courseListener?.moveToNext(PlaybackManager.instance.isPlaying)
                }
            }
        }
        return FooterViewHolder(rootView, leftText, rightText)
    }

    /**
     * Only the text colors depend on the page. With pageCount 5, page 0 grays the previous-lesson
     * text and page 4 grays the next-lesson text; pages in between show both in blue.
     */
    private fun bindFooterViewHolder(holder: FooterViewHolder, position: Int) {
        if (currentPage <= 0) {
            holder.leftText?.setTextColor(
                App.appContext.getResources().getColor(R.color.text_gray)
            )
        } else {
            holder.leftText?.setTextColor(
                App.appContext.getResources().getColor(R.color.accent_blue)
            )
        }
        if (currentPage >= pageCount - 1) {
            holder.rightText?.setTextColor(
                App.appContext.getResources().getColor(R.color.text_gray)
            )
        } else {
            holder.rightText?.setTextColor(
                App.appContext.getResources().getColor(R.color.accent_blue)
            )
        }
    }

    /**
     * Builds a row with a 24 dp play icon beside a column that holds the en_content text view
     * above the translation. The column has width 0 and weight 1, so it fills the space left next
     * to the icon.
     */
    private fun createSentenceViewHolder(parent: ViewGroup): SentenceViewHolder {
        val rootView: FrameLayout
        var wordText: WordSelectTextView? = null
        var translationText: TextView? = null
        var playButton: ImageView? = null
        with(parent.context) {
            rootView = frameLayout {
                leftPadding = dip(16)
                linearLayout {
                    topPadding = dip(15)
                    orientation = LinearLayout.HORIZONTAL
                    playButton = imageView {
                        setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.lparams(dip(24), dip(24)) {
                        gravity = Gravity.CENTER_VERTICAL
                        rightMargin = dip(12)
                    }
                    playButton?.imageTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.hint_gray))
                    verticalLayout {
                        wordText = ankoView({ WordSelectTextView(it) }, theme = 0) {
                            textSize = 14f
                            textColor = resources.getColor(R.color.text_dark)
                            typeface = Typeface.DEFAULT_BOLD
                        }.lparams(matchParent, wrapContent)
                        translationText = textView {
                            textSize = 12f
                            textColor = resources.getColor(R.color.text_gray)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = 0
                        weight = 1f
                        height = wrapContent
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }
            }
        }
        return SentenceViewHolder(rootView, wordText, translationText, this, playButton)
    }

    /**
     * Text, visibility, size and color are all set on every bind because holders are reused for
     * other positions.
     */
    private fun bindSentenceViewHolder(holder: SentenceViewHolder, position: Int) {
        holder.wordView?.setHighlightedText(
            sentences[position].en_content.orEmpty(),
            sentences[position].selectText
        )
        holder.translationView?.text = sentences[position].cn_content
        holder.sentencePosition = position
        when (textMode) {
            0 -> {
                holder.translationView?.visibility = View.VISIBLE
                holder.wordView?.visibility = View.VISIBLE
                holder.translationView?.paint?.isFakeBoldText = false
            }

            1 -> {
                holder.translationView?.visibility = View.GONE
                holder.wordView?.visibility = View.VISIBLE
                holder.translationView?.paint?.isFakeBoldText = false
            }

            else -> {
                holder.translationView?.visibility = View.VISIBLE
                holder.wordView?.visibility = View.GONE
                holder.translationView?.paint?.isFakeBoldText = true
            }
        }
        // The translation stays smaller than the en_content line, except in textMode 2, where it
        // is the only line and matches it. For example, level 1 gives 17 and 15 sp, or 17 and 17
        // sp in mode 2.
        when (textSizeLevel) {
            0 -> {
                holder.wordView?.textSize = 14f
                if (textMode == 2) {
                    holder.translationView?.textSize = 14f
                } else {
                    holder.translationView?.textSize = 12f
                }
            }

            1 -> {
                holder.wordView?.textSize = 17f
                if (textMode == 2) {
                    holder.translationView?.textSize = 17f
                } else {
                    holder.translationView?.textSize = 15f
                }
            }

            else -> {
                holder.wordView?.textSize = 20f
                if (textMode == 2) {
                    holder.translationView?.textSize = 20f
                } else {
                    holder.translationView?.textSize = 18f
                }
            }
        }
        // A loading spin started on an earlier bind of this holder stops here.
        holder.playButton?.clearAnimation()
        // There are three states. The chosen row shows a spinning loading icon while the player
        // reports stopped for this course. Any other row shows the static icon in normal colors.
        // Otherwise the chosen row shows the animated playing image only while this course's audio
        // is playing.
        if (playingIndex == position && PlaybackManager.instance.isStopped && PlaybackManager.instance.currentCourse() == course) {
            holder.playButton?.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_loading)
            val reloadAnimation = AnimationUtils.loadAnimation(
                App.appContext.applicationContext,
                com.laiqihuotongxueci.lqhtxc.R.anim.loading
            )
            val lin = LinearInterpolator() //设置动画匀速运动
            reloadAnimation.interpolator = lin
            holder.playButton?.startAnimation(reloadAnimation)
            // The loading row's en_content line is blue; the translation is blue only when it is
            // the single visible line.
            holder.wordView?.setTextColor(
                holder.wordView!!.context.resources
                    .getColor(R.color.accent_blue)
            )
            if (textMode == 2) {
                holder.translationView?.setTextColor(
                    holder.wordView!!.context.resources
                        .getColor(R.color.accent_blue)
                )
            } else {
                holder.translationView?.setTextColor(
                    holder.wordView!!.context.resources
                        .getColor(R.color.text_gray)
                )
            }
        } else if (playingIndex != position) {
            // Clears anything the playing branch loaded into this reused button before setting the
            // static icon.
            ImageLoader.with(App.appContext.applicationContext)
                .clear(holder.playButton!!)
            holder.playButton?.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3)
            holder.wordView?.setTextColor(
                holder.wordView!!.context.resources
                    .getColor(R.color.text_dark)
            )
            if (textMode == 2) {
                holder.translationView?.setTextColor(
                    holder.wordView!!.context.resources
                        .getColor(R.color.text_dark)
                )
            } else {
                holder.translationView?.setTextColor(
                    holder.wordView!!.context.resources
                        .getColor(R.color.text_gray)
                )
            }
        } else {
            if (PlaybackManager.instance.isPlaying && PlaybackManager.instance.currentCourse() == course) {
                ImageLoader.with(App.appContext.applicationContext)
                    .load(com.laiqihuotongxueci.lqhtxc.R.drawable.playing)
                    .into(holder.playButton!!)
            } else {
                ImageLoader.with(App.appContext.applicationContext)
                    .clear(holder.playButton!!)
                holder.playButton?.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3)
            }
            holder.wordView?.setTextColor(
                holder.wordView!!.context.resources
                    .getColor(R.color.accent_blue)
            )
            if (textMode == 2) {
                holder.translationView?.setTextColor(
                    holder.wordView!!.context.resources
                        .getColor(R.color.accent_blue)
                )
            } else {
                holder.translationView?.setTextColor(
                    holder.wordView!!.context.resources
                        .getColor(R.color.text_gray)
                )
            }
        }
    }

    /**
     * Player start and stop both redraw all rows so that the loading, playing and idle icons
     * follow the player state.
     */
    override fun onStart() {
        notifyDataSetChanged()
    }

    override fun onStop() {
        notifyDataSetChanged()
    }

    override fun onPlay() {
    }

    /**
     * Called when the audio itself finishes. playMode 2 takes precedence over loopMode. With
     * loopMode 0 the index stays where it is and only the rows redraw; moveToNext is passed true.
     */
    override fun onCompletion() {
        if (playMode == 2) {
            // 单句循环
            playSentence(playingIndex)
        } else {
            if (loopMode == 1) {
                // 整课循环
                playingIndex = 0
                playSentence(playingIndex)
            } else if (loopMode == 2) {
                // 切换到下一课
                courseListener?.moveToNext(true)
            }
        }
        notifyDataSetChanged()
    }

    override fun onError() {
        notifyDataSetChanged()
    }

    /**
     * position is in milliseconds, while audioStartTime and audioEndTime are in seconds, hence the
     * * 1000 scaling. Nothing happens until the position passes the current sentence's start, and
     * a sentence without a start time is never tracked.
     */
    override fun onPositionChanged(position: Int) {
        if (playingIndex < 0 || playingIndex >= sentences.size) return
        val startTime = sentences[playingIndex].audioStartTime ?: return
        if (position.toFloat() <= startTime * 1000) return
        // 已到下一句开始（忽略句间小停顿）
        val nextPlayTime = sentences[playingIndex + 1].audioStartTime
        // For example, with the next sentence starting at 12.0 s, any position above 11400 ms
        // counts as reaching it, 0.6 s early.
        val reachedNext = nextPlayTime != null && position.toFloat() > (nextPlayTime - 0.6f) * 1000
        // 已过当前句的结束时间
        val endTime = sentences[playingIndex].audioEndTime
        // Only a sentence whose sentenceType is not 0 ends at its own audioEndTime; a type 0
        // sentence runs until the next sentence's start.
        val reachedEnd = sentences[playingIndex].sentenceType != 0 && endTime != null && position.toFloat() > endTime * 1000
        if (!reachedNext && !reachedEnd) {
            // When neither boundary is reached, the only remaining check is whether the position
            // has passed the end of the lesson audio. A null or non-positive audioDelay disables
            // this check.
            if (audioDelay != null && audioDelay!! > 0 && position.toFloat() > audioDelay!! * 1000) {
                // 已播到整课音频的结尾
                when (playMode) {
                    1 -> {
                        PlaybackManager.instance.pause()
                    }

                    2 -> {
                        // 重播
                        playSentence(playingIndex)
                    }

                    else -> {
                        if (loopMode == 1) {
                            // 整课循环
                            playingIndex = 0
                            playSentence(playingIndex)
                        }
                    }
                }
            }
            return
        }
        // A boundary was reached. playMode 1 pauses, 2 seeks back to the start of the same
        // sentence, and any other value advances the index.
        when (playMode) {
            1 -> {
                PlaybackManager.instance.pause()
                notifyDataSetChanged()
            }

            2 -> {
                // 单句循环
                playSentence(playingIndex)
            }

            else -> {
                // The last sentence has no next one to move to (the row after it is the footer).
                if (playingIndex + 1 >= sentences.size - 1) return
                // The index is advanced before the next start time is read, so
                // sentences[playingIndex] below refers to the new sentence.
                playingIndex++
                // 尚未到下一句的开始时间时，从下一句开头播放
                val nextStartTime = sentences[playingIndex].audioStartTime!!
                // A seek happens only when the sentence ended through its end time well before the
                // next start. With end 8.0 s, next start 12.0 s and position 8100 ms, 8100 <
                // 11400, so playback jumps to 12000 ms and skips the gap. When reachedNext
                // triggered, the audio just keeps running.
                if (position.toFloat() < (nextStartTime - 0.6f) * 1000) {
                    playSentence(playingIndex)
                }
                notifyDataSetChanged()
                positionListener?.onPosition(playingIndex)
            }
        }
    }

    override fun onProgressUpdate(curPosition: Int, duration: Long) {
    }

    /**
     * Starts the lesson audio at the sentence's start time (3.5 s becomes 3500 ms), with this
     * adapter as listener. Does nothing without a course or for an index outside 0 to
     * sentences.size - 2, so the footer is never played.
     */
    fun playSentence(position: Int) {
        if (course == null) return
        if (position < 0 || position >= sentences.size - 1) {
            return
        }
        playingIndex = position
        positionListener?.onPosition(position)
        PlaybackManager.instance.playCourse(
            course!!, this, 1,
            (sentences[playingIndex].audioStartTime!! * 1000).toInt(), 0, 0
        )
        notifyDataSetChanged()
    }

    /**
     * Steps back one sentence. At the first sentence the call returns and playingIndex is
     * unchanged.
     */
    fun playPrevious() {
        if (playingIndex - 1 < 0 || playingIndex - 1 >= sentences.size - 1) {
            return
        }
        playSentence(playingIndex - 1)
    }

    /**
     * Steps forward one sentence. At the last playable sentence the call returns and playingIndex
     * is unchanged.
     */
    fun playNext() {
        if (playingIndex + 1 >= sentences.size - 1 || playingIndex + 1 < 0) {
            return
        }
        playSentence(playingIndex + 1)
    }

    /**
     * Pauses when the player's current path equals this lesson's audioUrl and audio is playing.
     * Otherwise it restarts at playingIndex, clamping a negative index to 0. A list holding only
     * the footer has nothing to play, so the call returns.
     */
    fun togglePlayback() {
        if (PlaybackManager.instance.currentPath.equals(course?.audioUrl) && PlaybackManager.instance.isPlaying
        ) {
            PlaybackManager.instance.pause()
            notifyDataSetChanged()
        } else {
            if (playingIndex < 0) {
                playingIndex = 0
            }
            if (playingIndex < 0 || playingIndex >= sentences.size - 1) {
                return
            }
            playSentence(playingIndex)
        }
    }

    override fun getItemCount(): Int {
        return sentences.size
    }

    /**
     * Type 1 marks the footer bean and 0 marks every sentence. onCreateViewHolder builds a
     * sentence row for any type other than 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (sentences[position].isFooter) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                bindSentenceViewHolder(holder as SentenceViewHolder, position)
            }

            1 -> {
                bindFooterViewHolder(holder as FooterViewHolder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                return createFooterViewHolder(parent)
            }

            else -> {
                return createSentenceViewHolder(parent)
            }
        }
    }

    /**
     * Shown when playback is requested without App.mobileDataAllowed on a network type other than
     * 0. It needs a top activity from AppManager. The dialog sits at the bottom of the screen at
     * full width, and the close icon dismisses it without playing.
     */
    fun showNetworkDialog(position: Int) {
        val activity = AppManager.instance().topActivity!!
        var playText: TextView? = null
        var continueText: TextView? = null
        var closeView: ImageView? = null
        val dialog = activity.alert(Appcompat) {
            customView {
                verticalLayout {
                    gravity = Gravity.CENTER
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        orientation = LinearLayout.HORIZONTAL
                        imageView {
                            imageResource = com.laiqihuotongxueci.lqhtxc.R.drawable.icon_net_notify
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(9)
                            bottomMargin = dip(9)
                            width = 0
                            weight = 1f
                            leftMargin = dip(40)
                        }
                        closeView = imageView {
                            imageResource = com.laiqihuotongxueci.lqhtxc.R.drawable.ic_close
                        }.lparams(dip(24), dip(24)) {
                            rightMargin = dip(16)
                        }
                        closeView?.imageTintList = ColorStateList.valueOf(Color.parseColor("#61000000"))
                    }
                    textView {
                        text = "当前处于2G/3G/4G网络"
                        textSize = 14f
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = wrapContent
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                    }
                    textView {
                        text = "播放会使用手机网络流量。"
                        textSize = 14f
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = wrapContent
                        topMargin = dip(2)
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                        bottomMargin = dip(24)
                    }
                    playText = textView {
                        text = "继续播放"
                        textColor = resources.getColor(R.color.text_white)
                        textSize = 16f
                        gravity = Gravity.CENTER
                        backgroundDrawable =
                            resources.getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.common_blue_button_bg)
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(20)
                        height = dip(48)
                        width = matchParent
                    }
                    continueText = textView {
                        text = "继续播放且不再提醒"
                        textColor = resources.getColor(R.color.accent_blue)
                        textSize = 16f
                        gravity = Gravity.CENTER
                        backgroundDrawable =
                            resources.getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.common_blue_white_button_bg)
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(20)
                        height = dip(48)
                        width = matchParent
                        topMargin = dip(12)
                        bottomMargin = dip(24)
                    }
                }
            }
        }.show()
        dialog.window?.attributes?.width = matchParent
        dialog.window?.setBackgroundDrawableResource(com.laiqihuotongxueci.lqhtxc.R.drawable.common_bottom_dialog_bg)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // Plays this position once; App.mobileDataAllowed stays false, so the next tap on mobile
        // data shows this dialog again.
        playText?.setOnClickListener {
            playSentence(position)
            dialog.dismiss()
        }
        // Besides playing, this option sets App.mobileDataAllowed, which the left-hand option
        // does not.
        continueText?.setOnClickListener {
            App.mobileDataAllowed = true
            playSentence(position)
            dialog.dismiss()
        }
        closeView?.setOnClickListener {
            dialog.dismiss()
        }
    }
}
