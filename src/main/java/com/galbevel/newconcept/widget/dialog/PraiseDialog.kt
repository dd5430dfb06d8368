/*
 * Shows a rating prompt as a bottom sheet with close, feedback and rate buttons, each of which
 * ends by calling the companion's dismiss. Close and rate log analytics events first, rate hands
 * off to AppRater, and feedback opens FeedbackActivity with a slide-in transition. The dialog is
 * held in a companion field, so every PraiseDialog shares it and dismiss closes whichever one was
 * shown last. The dialog is shown first, then its content view is set, then the window's width,
 * gravity, animation and background are changed.
 */
package com.galbevel.newconcept.widget.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.galbevel.newconcept.manager.AppRater
import com.galbevel.newconcept.ui.activity.FeedbackActivity
import com.laiqihuotongxueci.lqhtxc.R
import com.umeng.analytics.MobclickAgent

class PraiseDialog(val context: Context, private val dismissListener: DialogInterface.OnDismissListener) {

    private var contentView: View? = null

    fun showDialog() {
        MobclickAgent.onEvent(this.context, "show_praise")
        contentView = View.inflate(this.context, R.layout.popup_evaluate, null)
        dialog = AlertDialog.Builder(context).create()
        dialog!!.setOnDismissListener(dismissListener)
        // Back and outside touches do nothing, so only the three buttons close the dialog, and
        // dismissListener fires on that dismiss.
        dialog!!.setCancelable(false)
        dialog!!.show()
        contentView?.findViewById<ImageView>(R.id.pe_iv_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(this@PraiseDialog.context,"click_show_close")
                dismiss()
            }
        })
        contentView?.findViewById<TextView>(R.id.pe_tv_feedback)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val feedbackIntent = Intent(context, FeedbackActivity::class.java)
                context.startActivity(feedbackIntent)
                (context as Activity).overridePendingTransition(R.anim.no_anim, R.anim.right_in)
                dismiss()
            }
        })
        contentView?.findViewById<TextView>(R.id.pe_tv_evaluate)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(this@PraiseDialog.context,"click_show_praise")
                AppRater.Companion.getInstance().rate(this@PraiseDialog.context)
                dismiss()
            }
        })

        // The view is set after show(), replacing the empty content the builder made.
        dialog!!.setContentView(contentView!!)
        val window = dialog?.window
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.gravity = Gravity.BOTTOM
        window?.setWindowAnimations(R.style.dialogTran)
        window?.setBackgroundDrawable(this.context.resources.getDrawable(R.drawable.common_bottom_dialog_bg))
        // Assigning the attributes back applies the new full width and bottom gravity.
        window?.attributes = lp

    }
    companion object PraiseDialogCompanion {

        /**
         * One slot for the whole process, overwritten by each showDialog.
         */
        private var dialog: AlertDialog? = null

        fun dismiss() {
            if (dialog != null) {
                if (dialog!!.isShowing)
                    dialog!!.dismiss()
            }
            // Cleared in every case, so a second dismiss does nothing.
            dialog = null
        }
    }
}
