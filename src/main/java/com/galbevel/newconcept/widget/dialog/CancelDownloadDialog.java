/*
 * Asks the user to confirm or back out of cancelling a download, using a cancelable AlertDialog
 * pinned to the bottom of the screen at full width. show() inflates the layout and stores the
 * dialog in a static field. It then wires the two buttons so each calls the caller's
 * DialogClickListener first and then closes the dialog through Companion.dismissCurrent. Because
 * the field is static, only the most recent dialog from this class is tracked.
 */
package com.galbevel.newconcept.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.laiqihuotongxueci.lqhtxc.R;

public final class CancelDownloadDialog {

    private Context context;
    private View cancelView;
    /**
     * May be null; the buttons still dismiss the dialog, but no callback runs.
     */
    private DialogClickListener listener;

    public CancelDownloadDialog(Context context, DialogClickListener onDialogClickListener) {
        this.context = context;
        this.listener = onDialogClickListener;
    }

    /**
     * A fresh view and dialog are created on each call, so listeners never carry over from an
     * earlier show.
     */
    public final void show() {
        cancelView = View.inflate(context, R.layout.popup_cancel_download, null);

        // Overwrites the static reference; a dialog shown earlier is left untracked.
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
        // Shown before setContentView, since AlertDialog installs its own layout when first shown.
        alertDialog2.show();

        View view = cancelView;
        if (view != null) {
            View findViewById = view.findViewById(R.id.pcd_rl_root);
            RelativeLayout layout = (RelativeLayout) findViewById;
            if (layout != null) {
                // The bottom-sheet background is applied in code to the root layout.
                layout.setBackgroundResource(R.drawable.common_bottom_dialog_bg);
            }
        }
        View view2 = cancelView;
        if (view2 != null) {
            View findViewById2 = view2.findViewById(R.id.pcd_tv_cancel);
            TextView text = (TextView) findViewById2;
            if (text != null) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Read when clicked rather than when shown, so the listener stored in the
                        // instance is the one called.
                        DialogClickListener listener = getListener();
                        if (listener != null) {
                            listener.onCancel();
                        }
                        // The dialog closes after the callback returns, so the callback runs while
                        // the dialog is still showing.
                        CancelDownloadDialog.companion.dismissCurrent();
                    }
                });
            }
        }
        View view3 = cancelView;
        if (view3 != null) {
            View findViewById3 = view3.findViewById(R.id.pcd_tv_ok);
            TextView text = (TextView) findViewById3;
            if (text != null) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        DialogClickListener listener = getListener();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        CancelDownloadDialog.companion.dismissCurrent();
                    }
                });
            }
        }

        AlertDialog alertDialog3 = currentDialog;
        if (alertDialog3 == null) {
            throw new NullPointerException();
        }
        if (cancelView == null) {
            throw new NullPointerException();
        }
        // Swaps in the custom layout after show(), replacing AlertDialog's default content.
        alertDialog3.setContentView(cancelView);
        AlertDialog alertDialog4 = currentDialog;
        if (alertDialog4 != null) {
            window = alertDialog4.getWindow();
        }
        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
        if (attributes != null) {
            attributes.width = -1;
        }
        if (attributes != null) {
            // 80 is Gravity.BOTTOM, which anchors the full-width window to the bottom edge.
            attributes.gravity = 80;
        }
        if (window != null) {
            window.setAttributes(attributes);
        }
        if (window != null) {
            // A transparent window lets the rounded bottom-dialog background show without a frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * onCancel belongs to the cancel text and onConfirm to the ok text; exactly one of them runs
     * on each button press.
     */
    public interface DialogClickListener {
        void onCancel();

        void onConfirm();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Dismisses the tracked dialog only while it is showing, and always clears the reference,
         * so repeat calls are harmless.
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
     * One slot shared across instances of this class.
     */
    private static AlertDialog currentDialog;

    public final DialogClickListener getListener() {
        return this.listener;
    }

    public static final void setCurrentDialog(AlertDialog alertDialog) {
        currentDialog = alertDialog;
    }

    public static final AlertDialog getCurrentDialog() {
        return currentDialog;
    }
}
