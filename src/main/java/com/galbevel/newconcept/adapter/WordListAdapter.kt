/*
 * Displays a list of lesson title rows (type 0) and word rows (type 1) and plays word audio
 * through the shared PlaybackManager, acting as its listener. Continuous playback (playing) moves
 * down the list, while single-word playback (singlePlaying) repeats one row. After each
 * completion, onCompletion posts tickRunnable on handler after a gap. The runnable replays the row
 * until tickCount reaches roundTime+1, then advances through playNext or stops. currentPosition,
 * tickCount and the two flags are shared by the playback methods, the row click listener and
 * binding, which uses them to highlight the current row and pick its audio icon.
 */
package com.galbevel.newconcept.adapter

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dream.lib.R
import com.galbevel.newconcept.App
import com.galbevel.newconcept.ImageLoader
import com.galbevel.newconcept.courselist.AllWordFragment
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.ui.activity.AllWordActivity
import com.galbevel.newconcept.util.PreferenceProperty
import com.galbevel.newconcept.util.ScreenUtils
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.*
import kotlin.math.pow

/**
 * Views are built in code with Anko rather than inflated; closing any dialog this adapter listens
 * to only redraws the list.
 */
class WordListAdapter(datas: ArrayList<AllWordActivity.WordListItem>, val listener: AllWordFragment?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PlaybackManager.PlaybackListener, DialogInterface.OnDismissListener {


    /**
     * A row is played roundTime+1 times before moving on; with the value 100 the limit check never
     * passes, so the row repeats until stopped.
     */
    private var roundTime by PreferenceProperty("sentence_round",0)
    /**
     * The default of 1 gives a 2000 ms gap between plays.
     */
    private var gapLevel by PreferenceProperty("sentence_time",1)


    /**
     * True while continuous playback runs through the list; onCompletion and playNext read it to
     * decide whether to advance.
     */
    var playing:Boolean = false
    /**
     * Display mode read by bindWordViewHolder: 0 shows everything, 1 hides the Chinese line, 2
     * shows only the Chinese, 3 masks all text with coloured blocks.
     */
    var mode:Int = 0

    /**
     * Number of trailing rows playNext never reaches; set through setFooterCount.
     */
    private var footerCount: Int = 0

    /**
     * Level 0 and 1 pick small and medium sizes; any other value uses the largest English and
     * phonetic sizes.
     */
    private var fontSizeLevel: Int = 0

    /**
     * Counts completed plays of the current row; every navigation, toggle, click and error sets it
     * back to 0.
     */
    var tickCount: Int = 0

    /**
     * True while one row is being repeated on its own (playFile) instead of as part of continuous
     * playback.
     */
    var singlePlaying: Boolean = false

    /**
     * The single pending delayed action; every new play removes it from handler first so an old
     * replay cannot fire afterwards.
     */
    var tickRunnable: Runnable? = null
        private set


    /**
     * Position 0 is never played: playPosition rejects positions below 1 and playPrevious stops at
     * 1.
     */
    var items: ArrayList<AllWordActivity.WordListItem> = datas

    var currentPosition = 1


    /**
     * Passed unchanged to playSentence, together with audioSource.
     */
    var audioCategory = ""

    var audioSource = ""

    /**
     * The no-argument Handler binds to the looper of the creating thread, so the tick runnables
     * run on that thread.
     */
    val handler = Handler()

    private var maxTextWidth: Int = 0

    init {
        // Space left for a word and its phonetic on one line, for example 1080 - 240 = 840 px if
        // dpToPx(80f) returns 240 on a 1080 px wide screen.
        maxTextWidth = ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(80f)
    }


    override fun onPlay() {
    }

    override fun onStart() {
        // Redraws so icons and highlight follow the manager's new state.
        notifyDataSetChanged()
    }

    override fun onStop() {
        notifyDataSetChanged()
    }

    override fun onPositionChanged(position: Int) {

    }

    override fun onProgressUpdate(position: Int, total: Long) {

    }

    override fun onCompletion() {

        // A replay or advance still pending from an earlier completion is cancelled before a new
        // one is scheduled.
        handler.removeCallbacks(tickRunnable)

        // Gap before the next play: 500 ms by default, otherwise 1000 * 2^gapLevel for gapLevel
        // 1..3, giving 2000, 4000 or 8000 ms; zero, negative and larger values keep 500 ms.
        var delayTime = 500L

        if(gapLevel > 0 && gapLevel <=3){
            delayTime = (1000*2.0.pow(gapLevel)).toLong()
        }


        // Continuous branch: the decision to repeat or advance is made in the runnable, after the
        // gap.
        if (playing) {
            tickRunnable = Runnable {
                // The runnable runs later, so state is checked again on entry; if nothing is
                // playing, singlePlaying or still sounding in the manager, the tick does nothing.
                if (!playing && !singlePlaying && !PlaybackManager.getInstance()!!.isPlaying) {
                    return@Runnable
                }

                if (playing){
                    // Example: roundTime 0 gives tickCount 1 >= 1 after the first play, so the
                    // list advances at once; roundTime 2 plays the row three times.
                    tickCount++
                    if (tickCount >= roundTime+1 && roundTime != 100) {
                        // playing is true here, so playNext starts the next word row through
                        // playPosition.
                        playNext(playing)

                        return@Runnable
                    }
                }else{
                    // Continuous playback was turned off during the gap. The count still advances,
                    // and at the limit the list only redraws without replaying.
                    tickCount++
                    if (tickCount >= roundTime+1 && roundTime != 100) {
                        notifyDataSetChanged()
                        return@Runnable
                    }
                }

                // Below the round limit the same row is played again; continuous follows playing, so
                // a single-word replay stays in the singlePlaying, non-continuous mode.
                playPosition(currentPosition, playing)
            }
            handler.postDelayed(tickRunnable, delayTime)
        } else {

            // Single-word mode (playing false): no advance, the row repeats until the round limit,
            // then playback is stopped and singlePlaying cleared.
            tickCount++
            if (tickCount >= roundTime+1 && roundTime != 100) {
                singlePlaying = false
                PlaybackManager.getInstance()!!.stop()
                notifyDataSetChanged()
            } else {
                // Below the limit the same row is replayed as a single play after the gap.
                tickRunnable = Runnable {
                    if (!playing && !singlePlaying && !PlaybackManager.getInstance()!!.isPlaying) {
                        return@Runnable
                    }

                    playPosition(currentPosition, false)
                }
                handler.postDelayed(tickRunnable, delayTime)
            }

        }

        // Redraws after every completion so the icon shows the pause between plays.
        notifyDataSetChanged()
    }

    override fun onError() {
        // All playback state is cleared, so the user has to start again.
        playing = false
        tickCount = 0
        singlePlaying = false
        notifyDataSetChanged()

    }

    override fun getItemCount(): Int {
        return items.size
    }


    override fun getItemViewType(position: Int): Int {

        // itemType 0 is a title row and 1 a word row; onCreateViewHolder and onBindViewHolder
        // switch on it.
        return items.get(position).itemType

    }

    private fun createTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        var context = parent.context
        var titleView: TextView? = null
        // Anko runs the builder block before frameLayout returns, so titleView is set by the time
        // it is unwrapped below.
        var itemView = context.frameLayout {

            titleView = textView {

                textSize = 12f
                textColor = resources.getColor(R.color.accent_blue)
                backgroundResource = com.laiqihuotongxueci.lqhtxc.R.drawable.bg_all_word_course
                horizontalPadding = dip(11)
                topPadding = dip(2)
                bottomPadding = dip(3)
            }.lparams(width = wrapContent, height = wrapContent) {
                leftMargin = dip(16)
                topMargin = dip(16)
                bottomMargin = dip(8)
            }

        }
        return TitleViewHolder(itemView, titleView!!)

    }

    class TitleViewHolder(view: View, titleTv: TextView) : RecyclerView.ViewHolder(view) {

        val titleView = titleTv
    }

    private fun createWordViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        var viewHolder: RecyclerView.ViewHolder? = null
        var context = parent.context
        var audioIcon: ImageView? = null
        var englishView: TextView? = null
        var chineseView: TextView? = null
        var phoneticView: TextView? = null
        var phoneticAltView: TextView? = null
        var detailLayout: LinearLayout? = null

        // Layout: the audio icon on the left, then a column holding detailLayout (English and
        // phonetic side by side), the alternative phonetic line (hidden at first) and the Chinese
        // line.
        var itemView = context.linearLayout {
            background = resources.getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.bg_common_selector)
            orientation = LinearLayout.HORIZONTAL
            horizontalPadding = dip(16)
            verticalPadding = dip(8)

            audioIcon = imageView {
                imageResource = com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3
            }.lparams(width = dip(24), height = dip(24)) {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                rightMargin = dip(12)
            }

            audioIcon?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.hint_gray))


            verticalLayout {


                detailLayout = linearLayout {
                    orientation = LinearLayout.HORIZONTAL

                    englishView = textView {
                        textSize = 14f
                        textColor = resources.getColor(R.color.text_dark)
                    }.lparams(width = wrapContent, height = wrapContent)
                    englishView?.paint?.isFakeBoldText = true
                    phoneticView = textView {
                        textSize = 12f
                        textColor = resources.getColor(R.color.text_gray)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(6)
                    }

                    // The phonetic font is loaded from assets each time a holder is created; both
                    // phonetic views use it.
                    val typeface = Typeface.createFromAsset(context.assets, "Kingsoft-Phonetic.ttf")
                    phoneticView?.typeface = typeface


                }.lparams(width = wrapContent, height = wrapContent) {

                }


                phoneticAltView = textView {
                    textSize = 12f
                    textColor = resources.getColor(R.color.text_gray)
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(2)
                }

                val typeface1 = Typeface.createFromAsset(context.assets, "Kingsoft-Phonetic.ttf")
                phoneticAltView?.typeface = typeface1
                phoneticAltView?.visibility = View.GONE

                chineseView = textView {
                    textSize = 12f
                    textColor = resources.getColor(R.color.text_gray)
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(2)
                }

            }.lparams(width = wrapContent, height = wrapContent) {
                width = matchParent
                height = wrapContent
                gravity = Gravity.CENTER_VERTICAL
            }


        }
        // Views may be null in the holder's types, which is why binding reaches them with safe
        // calls.
        viewHolder = WordViewHolder(itemView, englishView, chineseView, audioIcon, phoneticView, phoneticAltView, detailLayout)

        return viewHolder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown view types get a title holder, but onBindViewHolder binds only types 0 and 1, so
        // such rows stay empty.
        when (viewType) {
            0 -> {
                return createTitleViewHolder(parent)
            }
            1 -> {
                return createWordViewHolder(parent)
            }
            else -> {
                return createTitleViewHolder(parent)
            }


        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            bindTitleViewHolder(holder as TitleViewHolder, position)
        } else if (getItemViewType(position) == 1) {
            bindWordViewHolder(holder as WordViewHolder, position)
        }
    }

    fun bindTitleViewHolder(holder: TitleViewHolder, position: Int) {
        // wordPosition 1 marks a paired lesson: groupPosition 3 gives "Lesson 5~6", otherwise it
        // gives "Lesson 3".
        if (items[position].wordPosition == 1) {
            holder.titleView.text = "Lesson " + (items[position].groupPosition * 2 - 1) + "~" + (items[position].groupPosition * 2)
        } else {
            holder.titleView.text = "Lesson " + (items[position].groupPosition)
        }
    }


    /**
     * Holders are recycled, so every property that one mode or row may change is set again here:
     * sizes, texts, phonetic placement, mode styling, then the audio icon.
     */
    fun bindWordViewHolder(holder: WordViewHolder, position: Int) {

        // Sizes are set before the measurement below, so larger levels push the phonetic onto its
        // own line sooner.
        if(fontSizeLevel == 0){
            holder.englishView?.textSize = 14f
            holder.phoneticView?.textSize = 12f
            holder.phoneticAltView?.textSize = 12f
        }else if (fontSizeLevel == 1){
            holder.englishView?.textSize = 17f
            holder.phoneticView?.textSize = 14f
            holder.phoneticAltView?.textSize = 14f
        }else{
            holder.englishView?.textSize = 20f
            holder.phoneticView?.textSize = 16f
            holder.phoneticAltView?.textSize = 16f
        }
        val wordBean = items[position].word

        holder.englishView?.text = wordBean?.en_content

        var useAltPhonetic = false

        if (wordBean?.phonetic != null && wordBean!!.phonetic!!.length > 0) {

            holder.phoneticView?.text = "[" + wordBean.phonetic + "]"
            holder.phoneticAltView?.text = "[" + wordBean.phonetic + "]"

            // The 6 dp matches phoneticView's left margin. Example: 500 + 18 + 400 = 918 > 840, so
            // the alternative line is used.
            val englishTextWidth = holder.englishView!!.paint!!.measureText(wordBean.en_content) + ScreenUtils.dpToPx(6f)
            val phoneticTextWidth = holder.phoneticView!!.paint!!.measureText("[" + wordBean.phonetic + "]")

            // the phonetic moves to its own line when it does not fit beside the word
            if (englishTextWidth + phoneticTextWidth > maxTextWidth) {
                holder.phoneticView?.visibility = View.GONE
                holder.phoneticAltView?.visibility = View.VISIBLE
                useAltPhonetic = true
            } else {
                holder.phoneticView?.visibility = View.VISIBLE
                holder.phoneticAltView?.visibility = View.GONE
            }

        } else {
            // Without a phonetic both views are emptied, so text from a recycled row cannot show.
            holder.phoneticView?.text = ""
            holder.phoneticAltView?.text = ""
            holder.phoneticView?.visibility = View.VISIBLE
            holder.phoneticAltView?.visibility = View.GONE
            useAltPhonetic = false
        }

        holder.chineseView?.text = wordBean?.cn_content

        // The click listener uses this position to know which row was tapped.
        holder.boundPosition = position

        // Mode 3 sets colours to 0 (transparent), so the normal colours are put back before the
        // mode is styled.
        holder.englishView?.backgroundColor = 0
        holder.phoneticView?.textColor = holder.itemView.context.resources.getColor(R.color.text_gray)
        holder.phoneticAltView?.textColor = holder.itemView.context.resources.getColor(R.color.text_gray)


        if (mode == 0 || mode == 1) {
            holder.detailLayout?.backgroundColor = 0
            holder.phoneticAltView?.backgroundColor = 0

            if(fontSizeLevel == 0){
                holder.chineseView?.textSize = 12f
            }else if (fontSizeLevel == 1){
                holder.chineseView?.textSize = 14f
            }else if (fontSizeLevel == 2){
                holder.chineseView?.textSize = 16f
            }

            holder.chineseView?.typeface = Typeface.DEFAULT
            holder.chineseView?.textColor = holder.itemView.context.resources.getColor(R.color.text_gray)
            holder.chineseView?.backgroundColor = 0

            holder.detailLayout?.visibility = View.VISIBLE
            if (useAltPhonetic)
                holder.phoneticAltView?.visibility = View.VISIBLE

            // Mode 0 shows the Chinese line with a 2 dp gap; mode 1 hides it and drops the gap.
            if (mode == 0){
                holder.chineseView?.visibility = View.VISIBLE
                (holder.chineseView?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.dpToPx(2f)
            }
            else{
                holder.chineseView?.visibility = View.GONE
                (holder.chineseView?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.dpToPx(0f)
            }

            // The row being played or selected has its English in the accent colour.
            if(currentPosition == position){
                holder.englishView?.textColor = holder.englishView!!.context!!.resources!!.getColor(R.color.accent_blue)
            } else {
                holder.englishView?.textColor = holder.itemView.context.resources.getColor(R.color.text_dark)
            }

        }

        // Mode 2 hides English and phonetics, and shows the Chinese in bold at the sizes English
        // uses in the other modes.
        if (mode == 2) {
            holder.detailLayout?.backgroundColor = 0
            holder.phoneticAltView?.backgroundColor = 0

            if(fontSizeLevel == 0){
                holder.chineseView?.textSize = 14f
            }else if (fontSizeLevel == 1){
                holder.chineseView?.textSize = 17f
            }else if (fontSizeLevel == 2){
                holder.chineseView?.textSize = 20f
            }

            holder.chineseView?.typeface = Typeface.DEFAULT_BOLD

            if(currentPosition == position){
                holder.chineseView?.textColor = holder.itemView.context.resources.getColor(R.color.accent_blue)
            } else {
                holder.chineseView?.textColor = holder.itemView.context.resources.getColor(R.color.text_dark)
            }
            holder.chineseView?.backgroundColor = 0

            holder.detailLayout?.visibility = View.GONE
            holder.phoneticAltView?.visibility = View.GONE
            holder.chineseView?.visibility =View.VISIBLE
            (holder.chineseView?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.dpToPx(0f)
        }

        // Mode 3 keeps the layout of mode 0 but draws each text view as a solid block: accent on
        // the current row, light divider colour elsewhere.
        if (mode == 3) {
            (holder.chineseView?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.dpToPx(2f)

            if(fontSizeLevel == 0){
                holder.chineseView?.textSize = 12f
            }else if (fontSizeLevel == 1){
                holder.chineseView?.textSize = 14f
            }else if (fontSizeLevel == 2){
                holder.chineseView?.textSize = 16f
            }

            holder.chineseView?.typeface = Typeface.DEFAULT

            // texts are covered: coloured background, transparent text
            if (position == currentPosition) {
                holder.chineseView?.backgroundColor = holder.itemView.context.resources.getColor(R.color.accent_blue)
                holder.detailLayout?.backgroundColor = holder.itemView.context.resources.getColor(R.color.accent_blue)
                holder.phoneticAltView?.backgroundColor = holder.itemView.context.resources.getColor(R.color.accent_blue)
            } else {
                holder.chineseView?.backgroundColor = holder.itemView.context.resources.getColor(R.color.divider_light)
                holder.detailLayout?.backgroundColor = holder.itemView.context.resources.getColor(R.color.divider_light)
                holder.phoneticAltView?.backgroundColor = holder.itemView.context.resources.getColor(R.color.divider_light)
            }

            // Colour 0 is fully transparent, so the text takes its space but cannot be seen; this
            // also overrides the highlight from the mode 0/1 branch.
            holder.chineseView?.textColor = 0
            holder.englishView?.textColor = 0
            holder.phoneticView?.textColor = 0
            holder.phoneticAltView?.textColor = 0


            holder.detailLayout?.visibility = View.VISIBLE
            holder.chineseView?.visibility = View.VISIBLE

        }


        // INVISIBLE rather than GONE keeps the icon's space, so texts line up in rows with and
        // without audio.
        if (TextUtils.isEmpty(items[position].word?.audioUrl)) {

            holder.audioIcon?.visibility = View.INVISIBLE
        } else {
            holder.audioIcon?.visibility = View.VISIBLE

            // A loading spin started on an earlier bind of this holder stops here.
            holder.audioIcon?.clearAnimation()
            // The animated playing image is shown only on the row whose audioUrl equals the
            // manager's currentPath, and only while one of the three playing states is set.
            if ((playing || PlaybackManager.getInstance()!!.isPlaying  || singlePlaying)
                    && items[position].word?.audioUrl != null && items[position].word?.audioUrl.equals(PlaybackManager.getInstance()!!.currentPath)) {
                ImageLoader.with(App.instance.applicationContext).load(com.laiqihuotongxueci.lqhtxc.R.drawable.playing).into(holder.audioIcon!!)
            } else {
                // If the manager reports isStopped for this row's path, a loading icon spins at
                // constant speed thanks to the linear interpolator.
                if (PlaybackManager.getInstance()!!.isStopped
                        && items[position].word?.audioUrl != null
                        && items[position].word?.audioUrl.equals(PlaybackManager.getInstance()!!.currentPath)) {
                    holder.audioIcon?.imageResource = com.laiqihuotongxueci.lqhtxc.R.drawable.icon_loading
                    var animation = AnimationUtils.loadAnimation(App.instance.applicationContext, com.laiqihuotongxueci.lqhtxc.R.anim.loading)
                    val lin = LinearInterpolator()
                    animation.interpolator = lin
                    holder.audioIcon?.startAnimation(animation)
                } else {
                    holder.audioIcon?.imageResource = com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3
                }
            }
        }

    }

    /**
     * Starts, restarts or toggles audio for one row. continuous true means playback goes on
     * through playSentence; false means a single play through playFile, marked by singlePlaying.
     */
    private fun playPosition(position: Int, continuous: Boolean) {
        // Cancels a pending replay so it cannot start another row after this explicit play.
        handler.removeCallbacks(tickRunnable)

        if (continuous)
            singlePlaying = false


        // A row without audio is skipped in continuous mode by advancing from it; in single mode
        // nothing happens.
        if (TextUtils.isEmpty(items.get(position).word?.audioUrl)) {
            if (continuous) {
                currentPosition = position
                playNext(true)
            }
            return
        }

        // Selecting the current row while the manager is active pauses it and clears both flags,
        // so the call acts as a toggle; this check comes before the bounds check.
        if (currentPosition == position && (PlaybackManager.getInstance()!!.isPlaying || PlaybackManager.getInstance()!!.isStopped)) {
            PlaybackManager.getInstance()!!.pause()

            playing = (false)
            singlePlaying = false
        } else {
            // Out-of-range positions return without a redraw and leave currentPosition unchanged.
            if (position < 1 || position >= items.size || items.get(position).word?.audioUrl == null) {
                return
            }

            currentPosition = position

            if (continuous) {

                playing = (true)
                // The two flags tell the manager whether this is the first row (position 1) or
                // the last.
                PlaybackManager.getInstance()!!.playSentence(items.get(position).word?.audioUrl!!, this, 0, audioCategory, position == 1, position >= items.size - 1, audioSource)

            }else{
                playing = (false)
                singlePlaying = true
                PlaybackManager.getInstance()!!.playFile(items.get(position).word?.audioUrl!!, this, 1, 0, 1)
                // The listener hears only about single plays; continuous starts from a row tap are
                // reported by the click listener.
                listener?.onAutoPlayStarted()
            }
        }

        // Redraws so the highlight moves to the new currentPosition.
        notifyDataSetChanged()
    }

    fun togglePlayback() {
        // Pausing cancels the pending tick so playback does not resume by itself after the gap.
        if (playing) {
            handler.removeCallbacks(tickRunnable)
            playing = (false)
            singlePlaying = false
            PlaybackManager.getInstance()!!.pause()
        } else {
            // Starting again replays the current row from a fresh count.
            tickCount = 0
            playPosition(currentPosition, true)
        }
    }

    fun playNext(continuous: Boolean) {
        // footerCount rows at the end are not played; when none are left continuous playback ends.
        if (currentPosition + 1 >= items.size  - footerCount) {
            playing = false
            return
        }
        tickCount = 0
        // a title row is skipped
        if (items.get(currentPosition + 1).itemType == 0) {
            // The jump of two assumes a title row is followed by a word row.
            if (continuous) {
                playPosition(currentPosition + 2, true)
                return
            } else
                currentPosition += 2
        } else {
            // In non-continuous mode only the selection moves, and the redraw below shows it.
            if (continuous) {
                playPosition(currentPosition + 1, true)
                return
            } else
                currentPosition++
        }

        notifyDataSetChanged()
    }

    fun playPrevious(continuous: Boolean) {
        // Row 1 is the first that can be selected.
        if (currentPosition - 1 < 1) {

            return
        }
        tickCount = 0
        if (items.get(currentPosition - 1).itemType == 0) {
            // Example: currentPosition 2 with a title at 1 gives 0 < 1, so the selection stays.
            if (currentPosition - 2 < 1)
                return
            if (continuous) {
                playPosition(currentPosition - 2, true)
                return
            } else
                currentPosition -= 2
        } else {
            if (continuous) {
                playPosition(currentPosition - 1, true)
                return
            } else
                currentPosition--
        }

        notifyDataSetChanged()
    }

    fun setFontSizeLevel(fontLevel: Int) {
        // Changing the level changes sizes and phonetic placement, so every row is bound again.
        fontSizeLevel = fontLevel

        notifyDataSetChanged()
    }

    fun setFooterCount(count: Int) {
        // Not redrawn; it takes effect at the next playNext.
        footerCount = count
    }


    fun stopPlayback() {

        // singlePlaying, tickCount and any pending tick are left as they are, and the list is not
        // redrawn.
        PlaybackManager.getInstance()!!.stop()

        playing = (false)
    }

    /**
     * Inner so the click listener can read and change the adapter's playback state.
     */
    inner class WordViewHolder(view: View, englishView: TextView?, chineseView: TextView?, audioIcon: ImageView?, phoneticView: TextView?, phoneticAltView: TextView?, detailLayout: LinearLayout?) : RecyclerView.ViewHolder(view) {

        val englishView = englishView
        val chineseView = chineseView
        val audioIcon = audioIcon
        val phoneticView = phoneticView
        val phoneticAltView = phoneticAltView
        val detailLayout = detailLayout
        var boundPosition = 0


        init {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the Anko-built view has no parent
            // params of its own.
            view.layoutParams = RecyclerView.LayoutParams(-1, -2)

            view.setOnClickListener {
                // Rows without audio ignore taps.
                if (TextUtils.isEmpty(items.get(boundPosition).word?.audioUrl)) {
                    return@setOnClickListener
                }

                handler.removeCallbacks(tickRunnable)

                // Any current playback is stopped first. Tapping the row already playing ends
                // there, which makes the tap a stop.
                if (singlePlaying || playing) {

                    singlePlaying = false
                    tickCount = 0
                    PlaybackManager.getInstance()!!.stop()

                    if (currentPosition == boundPosition) {
                        playing = (false)
                        return@setOnClickListener
                    }
                }

                // Outside continuous playback a tap starts a single repeated play; during
                // continuous playback it continues from the tapped row.
                if(!playing){
                    tickCount = 0
                    singlePlaying = true
                }


                playPosition(boundPosition, playing)

                // onUserPlayStarted is reported only in continuous mode, and only when this
                // condition, which mirrors the checks in playPosition, holds after the call.
                if (!TextUtils.isEmpty(items.get(boundPosition).word?.audioUrl)
                        && !(currentPosition == boundPosition && (PlaybackManager.getInstance()!!.isPlaying || PlaybackManager.getInstance()!!.isStopped))
                        && boundPosition >= 1 && boundPosition < items.size
                        && items.get(boundPosition).word?.audioUrl != null) {
                    if(playing) {
                        listener?.onUserPlayStarted()
                    }
                }
                // A Umeng analytics event is logged for each tap that gets this far.
                MobclickAgent.onEvent(view.context, "click_word_single")
            }

        }


    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Redraws every row once the dialog is closed.
        notifyDataSetChanged()
    }

}
