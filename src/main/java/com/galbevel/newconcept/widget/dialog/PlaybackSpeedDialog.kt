/*
 * Shows a bottom-anchored dialog that cannot be cancelled by the user and has three stepped seek
 * bars: one picks a word playback speed from six steps, and the other two each pick from four
 * round or time options. show() inflates the layout, caches its views and sizes each highlight
 * image to one step's width. It then installs the listeners and restores each bar from
 * PlaybackManager's current speed and from the two delegated fields, and only after that creates
 * and shows the dialog. Each listener maps a raw progress to a step, snaps the thumb to that
 * step's fixed progress, writes the choice back and moves the highlight image by a multiple of the
 * step width. The open dialog is held in a companion field shared by all instances, so the close
 * button, the jump button and the static dismiss() all act on whichever dialog was shown last.
 */
package com.galbevel.newconcept.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.dream.lib.R as LibR
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.util.PreferenceProperty
import com.galbevel.newconcept.util.ScreenUtils
import com.laiqihuotongxueci.lqhtxc.R
import org.jetbrains.anko.matchParent

/**
 * The context is used for inflating, for colors and for the dialog builder. dismissListener may be
 * null and is attached to the dialog, so it runs when the dialog closes. onJumpClickListener is
 * called from the jump button only after the dialog has been dismissed.
 */
class PlaybackSpeedDialog(
    val context: Context,
    private val dismissListener: DialogInterface.OnDismissListener?,
    val onJumpClickListener: JumpListener,
    ) {

    companion object {
        /**
         * One reference is shared by every instance, and each show() overwrites it without
         * dismissing a dialog already held there.
         */
        private var currentDialog: AlertDialog? = null

        /**
         * Dismisses the held dialog only while it is showing, but clears the reference in every
         * case, so a second call does nothing.
         */
        fun dismiss() {
            if (currentDialog != null && currentDialog!!.isShowing) {
                currentDialog!!.dismiss()
            }
            currentDialog = null
        }

        /**
         * A stateless singleton, so the same listener can be attached to every instance's close
         * button; it closes whichever dialog the companion holds at click time.
         */
        object CloseClickListener : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        }
    }

    /**
     * Inflated anew on each show(). It and all the view fields below stay null until show() looks
     * them up, and any view whose id is absent from the layout stays null.
     */
    private var rootView: View? = null

    private var speedSeekBar: SeekBar? = null
    private var speed1Text: TextView? = null
    private var speed2Text: TextView? = null
    private var speed3Text: TextView? = null
    private var speed4Text: TextView? = null
    private var speed5Text: TextView? = null
    private var speed6Text: TextView? = null
    private var speedBarImage: ImageView? = null

    private var roundSeekBar: SeekBar? = null
    private var roundBarImage: ImageView? = null
    private var roundText1: TextView? = null
    private var roundText2: TextView? = null
    private var roundText3: TextView? = null
    private var roundText4: TextView? = null

    private var timeSeekBar: SeekBar? = null
    private var timeBarImage: ImageView? = null
    private var timeText1: TextView? = null
    private var timeText2: TextView? = null
    private var timeText3: TextView? = null
    private var timeText4: TextView? = null

    /**
     * Pixel width of one of the six speed steps. The speed highlight image is this wide and is
     * shifted by whole multiples of it.
     */
    private var speedItemWidth = 0
    /**
     * Pixel width of one of the four steps, shared by the round bar and the time bar.
     */
    private var barItemWidth = 0

    /**
     * Must run before the dialog exists, since it builds the views, the listeners and the dialog
     * in that order; calling it again builds a new view tree and a new dialog.
     */
    fun show() {
        rootView = View.inflate(context, R.layout.popup_config_word_play, null)
        speedSeekBar = rootView?.findViewById(R.id.psas_seek_bar)
        speed1Text = rootView?.findViewById(R.id.psas_tv_speed1)
        speed2Text = rootView?.findViewById(R.id.psas_tv_speed2)
        speed3Text = rootView?.findViewById(R.id.psas_tv_speed3)
        speed4Text = rootView?.findViewById(R.id.psas_tv_speed4)
        speed5Text = rootView?.findViewById(R.id.psas_tv_speed5)
        speed6Text = rootView?.findViewById(R.id.psas_tv_speed6)

        // Takes element 0 of getScreenSize(), subtracts dpToPx(50f) and splits the rest into six
        // parts with integer division. For example, 1080 and 150 give 930 / 6 = 155 px, so the
        // speed image can sit at offsets 0 through 775.
        speedItemWidth = (ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(50f)) / 6

        speedBarImage = rootView?.findViewById(R.id.psas_iv_bar)
        // Only the width is set here; the horizontal position comes later from leftMargin in the
        // listener.
        speedBarImage?.layoutParams?.width = speedItemWidth
        roundSeekBar = rootView?.findViewById(R.id.psas_round_seek_bar)
        roundText1 = rootView?.findViewById(R.id.psas_tv_round1)
        roundText2 = rootView?.findViewById(R.id.psas_tv_round2)
        roundText3 = rootView?.findViewById(R.id.psas_tv_round3)
        roundText4 = rootView?.findViewById(R.id.psas_tv_round4)
        roundBarImage = rootView?.findViewById(R.id.psas_iv_round_bar)

        // The same span is split four ways. With the numbers above, 930 / 4 truncates 232.5 to 232
        // px, so the round and time images sit at 0, 232, 464 or 696.
        barItemWidth = (ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(50f)) / 4

        roundBarImage = rootView?.findViewById(R.id.psas_iv_round_bar)
        roundBarImage?.layoutParams?.width = barItemWidth

        timeSeekBar = rootView?.findViewById(R.id.psas_time_seek_bar)
        timeText1 = rootView?.findViewById(R.id.psas_tv_time1)
        timeText2 = rootView?.findViewById(R.id.psas_tv_time2)
        timeText3 = rootView?.findViewById(R.id.psas_tv_time3)
        timeText4 = rootView?.findViewById(R.id.psas_tv_time4)
        timeBarImage = rootView?.findViewById(R.id.psas_iv_time_bar)

        timeBarImage = rootView?.findViewById(R.id.psas_iv_time_bar)
        timeBarImage?.layoutParams?.width = barItemWidth

        // The close button uses the shared companion listener, which closes the dialog held by the
        // companion.
        rootView?.findViewById<ImageView>(R.id.psas_iv_close)?.setOnClickListener(
            CloseClickListener
        )
        rootView?.findViewById<ImageView>(R.id.psas_iv_jump)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The dialog is dismissed first and the caller's jump callback runs after that, so
                // the jump action never runs with this dialog still open.
                dismiss()
                onJumpClickListener.onJumpClick()
            }

        })

        // Each listener snaps the bar to its step, stores the choice and highlights the matching label.
        speedSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so progress set from code (including the restore at the end of
            // show()) applies a speed just as a drag does. Writing the snapped value back can
            // re-enter this method, but that value lies in the same range, so the same branch runs
            // and the value settles. For example, a drag to 30 falls in 18..33, snaps to 26,
            // applies 0.75f, whitens the second label and moves the image to speedItemWidth * 1.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val lp: FrameLayout.LayoutParams
                when {
                    // The six conditions cover every Int progress without overlap, so exactly one
                    // branch runs on each call. This first one covers 0..17, snaps to 9 and
                    // selects 0.5f at margin 0.
                    progress <= 17 -> {
                        seekBar?.progress = 9
                        PlaybackManager.instance.applyWordSpeed(0.5f)

                        speed1Text?.let { speed1Text ->
                            speed1Text.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        speed2Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed3Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed4Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed5Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed6Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        // The cast requires the image's parent to supply FrameLayout.LayoutParams,
                        // and the !! requires the layout to contain the image. The margin change
                        // is applied by passing the params back through setLayoutParams.
                        lp = speedBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = 0
                        speedBarImage?.setLayoutParams(lp)
                    }
                    progress in 18..33 -> {
                        seekBar?.progress = 26
                        PlaybackManager.instance.applyWordSpeed(0.75f)

                        speed1Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed2Text?.let { speed2Text ->
                            speed2Text.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        speed3Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed4Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed5Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed6Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = speedBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = speedItemWidth * 1
                        speedBarImage?.setLayoutParams(lp)
                    }
                    progress in 34..49 -> {
                        seekBar?.progress = 41
                        PlaybackManager.instance.applyWordSpeed(1f)

                        speed1Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed2Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed3Text?.let { speed3Text ->
                            speed3Text.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        speed4Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed5Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed6Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = speedBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = speedItemWidth * 2
                        speedBarImage?.setLayoutParams(lp)
                    }
                    progress in 50..66 -> {
                        seekBar?.progress = 57
                        PlaybackManager.instance.applyWordSpeed(1.25f)

                        speed1Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed2Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed3Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed4Text?.let { speed4Text ->
                            speed4Text.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        speed5Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed6Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = speedBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = speedItemWidth * 3
                        speedBarImage?.setLayoutParams(lp)
                    }
                    progress in 67..84 -> {
                        seekBar?.progress = 75
                        PlaybackManager.instance.applyWordSpeed(1.5f)

                        speed1Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed2Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed3Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed4Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed5Text?.let { speed5Text ->
                            speed5Text.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        speed6Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = speedBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = speedItemWidth * 4
                        speedBarImage?.setLayoutParams(lp)
                    }
                    // Anything above 84 takes the last step, 2f, at speedItemWidth * 5, which is
                    // the sixth and rightmost slot.
                    progress > 84 -> {
                        seekBar?.progress = 92
                        PlaybackManager.instance.applyWordSpeed(2f)

                        speed1Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed2Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed3Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed4Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed5Text?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        speed6Text?.let { speed6Text ->
                            speed6Text.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }

                        lp = speedBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = speedItemWidth * 5
                        speedBarImage?.setLayoutParams(lp)
                    }
                }
            }

            // Touch start and stop need no handling, because all the work happens on progress
            // changes.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // Uses the same snapping scheme with four ranges of about 25 points, snapping to 13, 37,
        // 63 or 88. The stored value is 0, 1 or 2 for the first three steps but 100 for the last
        // one, and the restore code in show() maps exactly these four values back to progress.
        roundSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val lp: FrameLayout.LayoutParams
                when {
                    progress <= 25 -> {
                        seekBar?.progress = 13
                        // This assignment writes through the roundSpeedPref delegate rather than a
                        // plain field, and show() reads the value back through the same delegate.
                        roundTime = 0

                        roundText1?.let { roundText1 ->
                            roundText1.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        roundText2?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText3?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText4?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = roundBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = 0
                        roundBarImage?.setLayoutParams(lp)
                    }
                    progress in 26..50 -> {
                        seekBar?.progress = 37
                        roundTime = 1

                        roundText1?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText2?.let { roundText2 ->
                            roundText2.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        roundText3?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText4?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = roundBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = barItemWidth * 1
                        roundBarImage?.setLayoutParams(lp)
                    }
                    progress in 51..75 -> {
                        seekBar?.progress = 63
                        roundTime = 2

                        roundText1?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText2?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText3?.let { roundText3 ->
                            roundText3.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        roundText4?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = roundBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = barItemWidth * 2
                        roundBarImage?.setLayoutParams(lp)
                    }
                    // Progress above 100 matches none of the four branches, so the stored value
                    // and the image stay as they were.
                    progress in 76..100 -> {
                        seekBar?.progress = 88
                        // The last step stores 100, not 3, so any code reading roundTime has to
                        // expect this value.
                        roundTime = 100

                        roundText1?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText2?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText3?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        roundText4?.let{ roundText4 ->
                            roundText4.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }

                        lp = roundBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = barItemWidth * 3
                        roundBarImage?.setLayoutParams(lp)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // The time bar repeats the round bar's ranges, snap points and image offsets, but it
        // stores the plain step index 0 to 3 in timemills.
        timeSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val lp:FrameLayout.LayoutParams
                when {
                    progress <= 25 -> {
                        seekBar?.progress = 13
                        // This assignment writes through the timeSpeedPref delegate, just as
                        // roundTime does above.
                        timemills = 0

                        timeText1?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        timeText2?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText3?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText4?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = timeBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = 0
                        timeBarImage?.setLayoutParams(lp)
                    }
                    progress in 26..50 -> {
                        seekBar?.progress = 37
                        timemills = 1

                        timeText1?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText2?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        timeText3?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText4?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = timeBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = barItemWidth * 1
                        timeBarImage?.setLayoutParams(lp)
                    }
                    progress in 51..75 -> {
                        seekBar?.progress = 63
                        timemills = 2

                        timeText1?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText2?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText3?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }
                        timeText4?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }

                        lp = timeBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = barItemWidth * 2
                        timeBarImage?.setLayoutParams(lp)
                    }
                    progress in 76..100 -> {
                        seekBar?.progress = 88
                        timemills = 3

                        timeText1?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText2?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText3?.let {
                            it.setTextColor(context.resources.getColor(LibR.color.text_gray))
                        }
                        timeText4?.let { timeText4 ->
                            timeText4.setTextColor(context.resources.getColor(LibR.color.text_white))
                        }

                        lp = timeBarImage!!.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = barItemWidth * 3
                        timeBarImage?.setLayoutParams(lp)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        // Restores the speed bar from PlaybackManager. The float comparisons are exact, so any
        // speed other than the five listed, including 1f itself, selects progress 41. When this
        // assignment changes the progress, the listener above runs, reapplies the step's speed (a
        // stored 0.9f, for example, becomes 1f) and moves the image.
        when (PlaybackManager.instance.getWordSpeed()) {
            0.5f -> { speedSeekBar?.progress = 9}
            0.75f -> { speedSeekBar?.progress = 26}
            1.25f -> { speedSeekBar?.progress = 57}
            1.5f -> { speedSeekBar?.progress = 75}
            2.0f -> { speedSeekBar?.progress = 92}
            else -> { speedSeekBar?.progress = 41}
        }
        // Colors the matching label directly, so it is highlighted even when the assignment above
        // leaves the progress unchanged and no listener call follows.
        when (PlaybackManager.instance.getWordSpeed()) {
            0.5f -> { speed1Text?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            0.75f -> { speed2Text?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            1.25f -> { speed4Text?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            1.5f -> { speed5Text?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            2.0f -> { speed6Text?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            else -> {speed3Text?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
        }
        // Any stored round value other than 0, 1, 2 or 100 sets progress 0. If the listener runs,
        // it treats 0 as the first step and rewrites roundTime to 0.
        when (roundTime) {
            0 -> {roundSeekBar?.progress = 13}
            1 -> {roundSeekBar?.progress = 37}
            2 -> {roundSeekBar?.progress = 63}
            100 -> {roundSeekBar?.progress = 88}
            else -> {roundSeekBar?.progress = 0}
        }
        // An unknown value highlights the first label, which is the same step that progress 0
        // falls into.
        when (roundTime) {
            0 -> {roundText1?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            1 -> {roundText2?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            2 -> {roundText3?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
            100 -> {roundText4?.let {it.setTextColor(context.resources.getColor(LibR.color.text_white))}}
            else -> {roundText1?.let { it.setTextColor(context.resources.getColor(LibR.color.text_white)) } }
        }

        // Restores the time bar the same way. Values outside 0 to 3 set progress 0, which the
        // listener maps to the first step and timemills = 0.
        when (timemills) {
            0 -> { timeSeekBar?.progress = 13 }
            1 -> {timeSeekBar?.progress = 37}
            2 -> {timeSeekBar?.progress = 63 }
            3 ->{timeSeekBar?.progress = 88}
            else -> {timeSeekBar?.progress = 0}
        }
        // Highlights the time label directly, for the same reason as the speed labels above.
        when (timemills) {
            0 -> {timeText1?.let {it.setTextColor(context.resources.getColor(LibR.color.text_white))} }
            1 -> {timeText2?.let {it.setTextColor(context.resources.getColor(LibR.color.text_white))}}
            2 ->{timeText3?.let {it.setTextColor(context.resources.getColor(LibR.color.text_white))}}
            3 ->{timeText4?.let {it.setTextColor(context.resources.getColor(LibR.color.text_white))}}
            else -> {timeText1?.let {it.setTextColor(context.resources.getColor(LibR.color.text_white))}}
        }

        // A bare AlertDialog with no title, message or buttons; its content is replaced with
        // rootView below.
        currentDialog = AlertDialog.Builder(context).create()
        // Back presses and outside touches do not close it. Within this class, only the close and
        // jump buttons or the companion dismiss() close it.
        currentDialog!!.setCancelable(false)
        // show() runs before setContentView, so the alert's own layout is already installed and
        // rootView replaces it instead of being overwritten by it.
        currentDialog!!.show()
        // Registered while the dialog is showing but before any dismissal is possible, so a
        // non-null dismissListener hears about every close.
        currentDialog!!.setOnDismissListener(dismissListener)
        currentDialog!!.setContentView(rootView!!)
        // These three steps make the window span the parent's width, give it the bottom dialog
        // background and pin it to the bottom edge.
        currentDialog?.window?.attributes?.width = matchParent
        currentDialog?.window?.setBackgroundDrawableResource(R.drawable.common_bottom_dialog_bg)
        currentDialog?.window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * The caller implements this to handle the jump button. It is invoked only from that button's
     * click, after the dialog has been dismissed.
     */
    interface JumpListener {
        fun onJumpClick()
    }

    /**
     * Property initializers run at construction, so these delegates exist before show() can be
     * called even though they are declared below it. The defaults passed in are 0 for round and 1
     * for time.
     */
    private val roundSpeedPref = PreferenceProperty("sentence_round", 0)
    private val timeSpeedPref = PreferenceProperty("sentence_time", 1)
    /**
     * Every read and write of these two fields goes through the delegates above, so the listeners
     * and the restore code in show() see the same value for each key.
     */
    private var roundTime: Int by roundSpeedPref
    private var timemills: Int by timeSpeedPref
}
