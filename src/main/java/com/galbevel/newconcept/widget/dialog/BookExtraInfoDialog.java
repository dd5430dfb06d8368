/*
 * Shows the extra-info popup for the textbook as a cancelable AlertDialog that fills the width and
 * the screen height below the status bar. show() inflates a fresh view each time and stores the
 * dialog in a static field. The close button and Companion.dismissCurrent work through that field,
 * so only the most recently shown dialog can be closed through it.
 */
package com.galbevel.newconcept.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;

/**
 * 课本附加信息popup
 */
public final class BookExtraInfoDialog {

    private Context context;
    /**
     * Inflated again on each show(); it becomes the dialog's content view.
     */
    private View extraInfoView;

    public BookExtraInfoDialog(Context context) {
        this.context = context;
    }

    public final void show() {
        extraInfoView = View.inflate(context, R.layout.popup_book_extra_info, null);

        // Replaces the static reference, so a dialog shown earlier is no longer tracked.
        currentDialog = new AlertDialog.Builder(context).create();
        Window window = null;
        AlertDialog alertDialog = currentDialog;
        if (alertDialog == null) {
            throw new NullPointerException();
        }
        alertDialog.setCancelable(true);

        AlertDialog alertDialog2 = currentDialog;
        if (alertDialog2 == null) {
            throw new NullPointerException();
        }
        // AlertDialog sets up its own layout when first shown, so the custom content is set only
        // after show().
        alertDialog2.show();
        View view = extraInfoView;
        if (view != null) {
            View findViewById = view.findViewById(R.id.pbei_iv_close);
            ImageView button = (ImageView) findViewById;
            if (button != null) {
                // The shared listener holds no state; it closes whichever dialog the static field
                // holds.
                button.setOnClickListener(CloseClickListener.instance);
            }
        }
        AlertDialog alertDialog3 = currentDialog;
        if (alertDialog3 == null) {
            throw new NullPointerException();
        }
        if (extraInfoView == null) {
            throw new NullPointerException();
        }
        alertDialog3.setContentView(extraInfoView);
        AlertDialog alertDialog4 = currentDialog;
        if (alertDialog4 != null) {
            window = alertDialog4.getWindow();
        }
        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
        if (window != null) {
            // A transparent window background lets the inflated layout supply its own background.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (attributes != null) {
            attributes.width = -1;
        }
        if (attributes != null) {
            // The screen height minus the status bar: on a 1920px screen with a 72px status bar,
            // the dialog is 1848px tall.
            attributes.height = ScreenUtils.getScreenSize()[1] - ScreenUtils.getStatusBarHeight(context);
        }
        if (window != null) {
            window.setAttributes(attributes);
        }
    }

    static final class CloseClickListener implements View.OnClickListener {

        public static final CloseClickListener instance = new CloseClickListener();

        @Override
        public final void onClick(View view) {
            companion.dismissCurrent();
        }
    }

    /**
     * Static entry point for dismissing the tracked dialog from outside any instance.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Dismisses the tracked dialog only if it is showing, and clears the reference either way,
         * so a second call does nothing.
         */
        public final void dismissCurrent() {
            if (getCurrentDialog() != null) {
                AlertDialog currentDialog = getCurrentDialog();
                if (currentDialog == null) {
                    throw new NullPointerException();
                } else {
                    if (currentDialog.isShowing()) {
                        AlertDialog currentDialog2 = getCurrentDialog();
                        if (currentDialog2 != null) {
                            currentDialog2.dismiss();
                        } else {
                            throw new NullPointerException();
                        }
                    }
                }
            }
            setCurrentDialog(null);
        }
    }

    public static final Companion companion = new Companion();
    /**
     * Shared by all instances; show() sets it and dismissCurrent clears it.
     */
    private static AlertDialog currentDialog;

    public static final void setCurrentDialog(AlertDialog alertDialog) {
        currentDialog = alertDialog;
    }

    public static final AlertDialog getCurrentDialog() {
        return currentDialog;
    }
}
