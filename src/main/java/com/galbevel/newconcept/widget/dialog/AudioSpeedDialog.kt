/*
 * Shows a non-cancelable bottom dialog where the user picks one of six playback speeds on a seek
 * bar, and passes the choice to PlaybackManager. show() inflates the layout, attaches the seek bar
 * listener, sizes a highlight image to one slot width, sets the starting progress and label color
 * from the current speed, and then builds the AlertDialog. On a progress change the listener snaps
 * the bar to that band's fixed value, applies the speed, recolors the labels and shifts the
 * highlight by whole slots. The dialog is kept in a companion field, so dismiss() closes the
 * instance that was shown last and clears it.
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
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.util.ScreenUtils
import com.laiqihuotongxueci.lqhtxc.R
import org.jetbrains.anko.matchParent

/**
 * 播放速度弹窗
 */
class AudioSpeedDialog(
    val context: Context,
    private val dismissListener: DialogInterface.OnDismissListener
) {
    /**
     * Its progress is mapped onto six bands. Each band is snapped to one fixed value per speed.
     */
    private var speedBar: SeekBar? = null

    private var speedLabel1: TextView? = null   //0.5
    private var speedLabel2: TextView? = null   //0.75
    private var speedLabel3: TextView? = null   //1.0
    private var speedLabel4: TextView? = null   //1.25
    private var speedLabel5: TextView? = null   //1.5
    private var speedLabel6: TextView? = null   //2.0

    /**
     * Inflated view that is passed to the dialog after it is shown. The seek bar, labels and
     * highlight are looked up from it.
     */
    private var contentView: View? = null

    /**
     * Pixel width of one of the six speed slots, computed in show(). The highlight's left margin
     * is always a whole multiple of it.
     */
    private var stepWidth = 0
    /**
     * Highlight under the selected label, moved by changing its left margin.
     */
    private var barImage: ImageView? = null

    fun show() {
        contentView = View.inflate(context, R.layout.popup_select_audio_speed, null).apply {
            speedBar = findViewById(R.id.psas_seek_bar)

            speedLabel1 = findViewById(R.id.psas_tv_speed1)
            speedLabel2 = findViewById(R.id.psas_tv_speed2)
            speedLabel3 = findViewById(R.id.psas_tv_speed3)
            speedLabel4 = findViewById(R.id.psas_tv_speed4)
            speedLabel5 = findViewById(R.id.psas_tv_speed5)
            speedLabel6 = findViewById(R.id.psas_tv_speed6)

            // The close icon is the only in-dialog way out, because the dialog is not cancelable.
            findViewById<ImageView>(R.id.psas_iv_close)?.setOnClickListener(DismissClickListener)
        }

        speedBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Bands: ≤17→0.5, 18..33→0.75, 34..49→1.0, 50..66→1.25, 67..84→1.5, >84→2.0. Setting
            // progress inside this callback calls it again with the snapped value, which lands in
            // the same band. Re-setting an unchanged value does not notify, so the loop ends.
            // Example: a drag to 30 sets 26, and the callback repeats once with 26.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val params: FrameLayout.LayoutParams
                if (progress <= 17) {
                    //0.5倍速
                    seekBar?.progress = 9
                    // Because of the snap re-entry, this can run twice for a single user change.
                    PlaybackManager.getInstance().applySentenceSpeed(0.5f)

                    // Exactly one label gets the chosen color and the other five are reset, so an
                    // earlier highlight never stays lit.
                    speedLabel1?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }
                    speedLabel2?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel3?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel4?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel5?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel6?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    // The `!!` requires barImage to be found before any progress is set. show()
                    // assigns it before setting the initial progress.
                    params = barImage!!.layoutParams as FrameLayout.LayoutParams

                    params.leftMargin = 0
                } else if (progress in 18..33) {
                    //0.75倍速
                    seekBar?.progress = 26
                    PlaybackManager.getInstance().applySentenceSpeed(0.75f)

                    speedLabel1?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel2?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }
                    speedLabel3?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel4?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel5?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel6?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    params = barImage!!.layoutParams as FrameLayout.LayoutParams

                    // Example: with stepWidth 139, the highlight sits 139px in, under the second
                    // label.
                    params.leftMargin = stepWidth * 1
                } else if (progress in 34..49) {
                    //1.0倍速
                    seekBar?.progress = 41
                    PlaybackManager.getInstance().applySentenceSpeed(1.0f)

                    speedLabel1?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel2?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel3?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }
                    speedLabel4?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel5?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel6?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    params = barImage!!.layoutParams as FrameLayout.LayoutParams

                    params.leftMargin = stepWidth * 2

                } else if (progress in 50..66) {
                    //1.25倍速

                    seekBar?.progress = 57
                    PlaybackManager.getInstance().applySentenceSpeed(1.25f)

                    speedLabel1?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel2?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel3?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel4?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }
                    speedLabel5?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel6?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    params = barImage!!.layoutParams as FrameLayout.LayoutParams
                    // Example: with stepWidth 139, the margin is 417.
                    params.leftMargin = stepWidth * 3
                } else if (progress in 67..84) {
                    //1.5倍速

                    seekBar?.progress = 75
                    PlaybackManager.getInstance().applySentenceSpeed(1.5f)

                    speedLabel1?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel2?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel3?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel4?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel5?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }
                    speedLabel6?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    params = barImage!!.layoutParams as FrameLayout.LayoutParams
                    // Each band's margin is stepWidth times its index from zero, so 1.5 sits four
                    // slots in.
                    params.leftMargin = stepWidth * 4
                } else if (progress > 84) {
                    //2.0倍速

                    seekBar?.progress = 92
                    PlaybackManager.getInstance().applySentenceSpeed(2.0f)

                    speedLabel1?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel2?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel3?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel4?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel5?.let { it.setTextColor(context.resources.getColor(R.color.uncheck_audio_speed)) }
                    speedLabel6?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }
                    params = barImage!!.layoutParams as FrameLayout.LayoutParams
                    // The last slot starts at five widths, so its right edge reaches six widths,
                    // the full usable span.
                    params.leftMargin = stepWidth * 5
                } else {
                    return
                }
                // The params object is assigned back so the view lays itself out again with the
                // new margin.
                barImage?.layoutParams = params
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        // The first value from ScreenUtils.getScreenSize(), minus dpToPx(82F), is truncated to Int
        // and split into six slots. Example: 1080 − 246 = 834, and 834 / 6 = 139.
        stepWidth = (ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(82F)).toInt() / 6
        // Looked up only after the listener is attached. The progress set below is the first point
        // where the listener can read it.
        barImage = contentView?.findViewById(R.id.psas_iv_bar)
        // Narrows the highlight to one slot, so a shift by the margin lines it up with a label.
        barImage?.layoutParams?.width = stepWidth

        // The match uses exact float equality. Any value not listed, such as 1.1f, falls to the
        // else branch and shows as 1.0 at progress 41.
        when(PlaybackManager.getInstance().getSentenceSpeed()){
            0.5f-> speedBar?.progress = 9

            0.75f-> speedBar?.progress = 26

            1.25f -> speedBar?.progress = 57

            1.5f -> speedBar?.progress = 75

            2.0f -> speedBar?.progress = 92

            else -> speedBar?.progress = 41

        }

        // Colors the label directly. If the bar already holds the target progress, setting it
        // again does not fire the listener, and the label would stay unmarked.
        when(PlaybackManager.getInstance().getSentenceSpeed()){
            0.5f-> speedLabel1?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }

            0.75f-> speedLabel2?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }

            1.25f -> speedLabel4?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }

            1.5f -> speedLabel5?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }

            2.0f -> speedLabel6?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }

            else -> speedLabel3?.let { it.setTextColor(context.resources.getColor(R.color.chose_audio_speed)) }

        }

        // The new dialog replaces the shared companion reference, so dismiss() acts on the latest
        // one.
        dialog = AlertDialog.Builder(context).create()
        dialog!!.apply {
            // Back presses and outside touches do not close it. Only the close icon or dismiss()
            // does.
            setCancelable(false)
            show()

            // The caller's listener runs whenever dismiss() closes this dialog.
            setOnDismissListener(dismissListener)

            // Set after show() so it replaces the layout that AlertDialog installs when it is
            // first shown.
            setContentView(contentView!!)

            // The window spans the full width, and with bottom gravity it sits at the bottom of
            // the screen.
            window?.attributes?.width = matchParent
            window?.setBackgroundDrawableResource(R.drawable.common_bottom_dialog_bg)
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Holds no reference to a dialog instance. It closes the dialog through the companion.
     */
    private object DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {

            dismiss()
        }
    }

    companion object {

        /**
         * Shared across all instances. Only the last dialog built by show() is tracked.
         */
        private var dialog: AlertDialog? = null

        /**
         * Safe to call when nothing is showing, because it only dismisses a dialog that is
         * visible. Clearing the field drops the reference to the closed dialog.
         */
        fun dismiss() {
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            dialog = null
        }
    }
}
