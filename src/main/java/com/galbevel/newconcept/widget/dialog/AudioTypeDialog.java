/*
 * Builds a bottom popup that cannot be cancelled by the user. It lets the user pick between two
 * audio types and restyles its two rows to show which type App currently holds. showDialog
 * inflates the layout, wires the row, confirm and close clicks, binds the row views into fields,
 * creates the AlertDialog, stores it in the static currentDialog, and then calls updateSelection.
 * Clicking a row writes 1 or 0 through App.Companion.setAudioType and restyles the rows. Confirm
 * and close both go through Companion.dismiss, which closes the stored dialog, fires the supplied
 * dismiss listener and clears the reference.
 */
package com.galbevel.newconcept.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevel.newconcept.App;
import com.laiqihuotongxueci.lqhtxc.R;

import org.jetbrains.anko.CustomLayoutPropertiesKt;

/**
 * 选择音频类型的底部弹窗
 */
public final class AudioTypeDialog {
    /**
     * Static, so every instance shares it: the dialog created by the latest showDialog call is the
     * one Companion.dismiss closes, and it is null when nothing has been shown or after a dismiss.
     */
    private static AlertDialog currentDialog;
    public static final Companion companion = new Companion();
    /**
     * Used both to inflate the popup layout and to look up the label colours in updateSelection.
     */
    private Context context;
    private View rootView;
    private ImageView amImage;
    private ImageView enImage;
    private ImageView amIcon;
    private ImageView enIcon;
    private TextView amLabel;
    private TextView enLabel;
    /**
     * Attached to the dialog right after show(), so it runs when the popup closes through either
     * button or through Companion.dismiss.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Stateless shared listener for the close icon; it does exactly what DismissClickListener
     * does, closing through the static dialog rather than through any instance.
     */
    static final class CloseClickListener implements View.OnClickListener {
        public static final CloseClickListener instance = new CloseClickListener();

        @Override
        public final void onClick(View it) {
            companion.dismiss();
        }
    }

    /**
     * Shared listener for the confirm text; the chosen type is already saved when a row is
     * clicked, so confirming only has to close the popup.
     */
    static final class DismissClickListener implements View.OnClickListener {
        public static final DismissClickListener instance = new DismissClickListener();

        @Override
        public final void onClick(View it) {
            companion.dismiss();
        }
    }

    public AudioTypeDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        this.context = context;
        this.dismissListener = onDismissListener;
    }

    /**
     * Companion.dismiss passes null here after closing, so a second dismiss finds nothing to
     * close.
     */
    public static final void setDialog(AlertDialog alertDialog) {
        currentDialog = alertDialog;
    }

    public static final AlertDialog getDialog() {
        return currentDialog;
    }

    /**
     * Restyles both rows from the current App accent. The views stay null until showDialog()
     * has bound them, so each one is checked and calling this earlier does nothing.
     */
    public final void updateSelection() {
        // Ends up holding the icon of the row that is not selected, so the single call after the
        // branches gives it bg_audio_unselect; if that icon is null the method returns before that
        // call.
        ImageView imageView;
        // Type 1 selects the am row and any other value selects the en row. For example, with type
        // 1 the am row gets ic_icon_selected, an accent_blue label and bg_audio_select, while the
        // en row gets ic_icon_unselect, a text_gray label and, at the end, bg_audio_unselect.
        if (App.Companion.getAudioType() == 1) {
            ImageView imageView2 = this.amImage;
            if (imageView2 != null) {
                imageView2.setImageResource(R.drawable.ic_icon_selected);
            }
            TextView textView = this.amLabel;
            if (textView != null) {
                textView.setTextColor(this.context.getResources().getColor(com.dream.lib.R.color.accent_blue));
            }
            ImageView imageView3 = this.amIcon;
            if (imageView3 != null) {
                imageView3.setBackgroundResource(R.drawable.bg_audio_select);
            }
            ImageView imageView4 = this.enImage;
            if (imageView4 != null) {
                imageView4.setImageResource(R.drawable.ic_icon_unselect);
            }
            TextView textView2 = this.enLabel;
            if (textView2 != null) {
                textView2.setTextColor(this.context.getResources().getColor(com.dream.lib.R.color.text_gray));
            }
            ImageView imageView5 = this.enIcon;
            if (imageView5 != null) {
                imageView = imageView5;
            } else {
                return;
            }
        } else {
            ImageView imageView6 = this.enImage;
            if (imageView6 != null) {
                imageView6.setImageResource(R.drawable.ic_icon_selected);
            }
            TextView textView3 = this.enLabel;
            if (textView3 != null) {
                textView3.setTextColor(this.context.getResources().getColor(com.dream.lib.R.color.accent_blue));
            }
            ImageView imageView7 = this.enIcon;
            if (imageView7 != null) {
                imageView7.setBackgroundResource(R.drawable.bg_audio_select);
            }
            ImageView imageView8 = this.amImage;
            if (imageView8 != null) {
                imageView8.setImageResource(R.drawable.ic_icon_unselect);
            }
            TextView textView4 = this.amLabel;
            if (textView4 != null) {
                textView4.setTextColor(this.context.getResources().getColor(com.dream.lib.R.color.text_gray));
            }
            ImageView imageView9 = this.amIcon;
            if (imageView9 != null) {
                imageView = imageView9;
            } else {
                return;
            }
        }
        imageView.setBackgroundResource(R.drawable.bg_audio_unselect);
    }

    public final void showDialog() {
        TextView sureText;
        ImageView closeImg;
        Window window;
        WindowManager.LayoutParams attributes;
        Window window2;
        Window window3;
        // Inflated with a null parent, so the root's layout parameters only take effect once the
        // dialog takes the view as its content.
        this.rootView = View.inflate(this.context, R.layout.popup_select_audio_type_main, null);
        View view = this.rootView;
        if (view != null) {
            FrameLayout rf_am = view.findViewById(R.id.psat_fl_am);
            if (rf_am != null) {
                rf_am.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The accent is stored in App before updateSelection() runs, so the restyle
                        // reads the new value.
                        App.Companion.setAudioType(1);
                        updateSelection();
                    }
                });
            }
        }
        View view2 = this.rootView;
        if (view2 != null) {
            FrameLayout rf_en = view2.findViewById(R.id.psat_fl_en);
            if (rf_en != null) {
                rf_en.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Writes 0 for the en row, which updateSelection handles in its else
                        // branch.
                        App.Companion.setAudioType(0);
                        updateSelection();
                    }
                });
            }
        }
        View view3 = this.rootView;
        if (!(view3 == null || (sureText = (TextView) view3.findViewById(R.id.psat_tv_sure)) == null)) {
            sureText.setOnClickListener(DismissClickListener.instance);
        }
        View view4 = this.rootView;
        if (!(view4 == null || (closeImg = (ImageView) view4.findViewById(R.id.psat_iv_close)) == null)) {
            closeImg.setOnClickListener(CloseClickListener.instance);
        }
        // Every lookup repeats the rootView null check; an id that is not in the layout leaves its
        // field null, and updateSelection skips null fields.
        ImageView imageView = null;
        View view5 = this.rootView;
        this.amImage = view5 != null ? (ImageView) view5.findViewById(R.id.psat_iv_am) : null;
        View view6 = this.rootView;
        this.enImage = view6 != null ? (ImageView) view6.findViewById(R.id.psat_iv_en) : null;
        View view7 = this.rootView;
        this.amLabel = view7 != null ? (TextView) view7.findViewById(R.id.psat_tv_am) : null;
        View view8 = this.rootView;
        this.enLabel = view8 != null ? (TextView) view8.findViewById(R.id.psat_tv_en) : null;
        View view9 = this.rootView;
        this.amIcon = view9 != null ? (ImageView) view9.findViewById(R.id.psat_icon_am) : null;
        View view10 = this.rootView;
        if (view10 != null) {
            imageView = (ImageView) view10.findViewById(R.id.psat_icon_en);
        }
        this.enIcon = imageView;
        // Overwrites the static reference, so any dialog opened before this one can no longer be
        // reached through Companion.dismiss.
        currentDialog = new AlertDialog.Builder(this.context).create();
        AlertDialog alertDialog = currentDialog;
        // Back presses and outside taps do not close the popup; only the confirm and close views
        // do, via Companion.dismiss.
        alertDialog.setCancelable(false);
        AlertDialog alertDialog2 = currentDialog;
        alertDialog2.show();
        AlertDialog alertDialog3 = currentDialog;
        alertDialog3.setOnDismissListener(this.dismissListener);
        AlertDialog alertDialog4 = currentDialog;
        View view11 = this.rootView;
        if (alertDialog4 == null || view11 == null) {
            throw new NullPointerException();
        }
        // The content is set after show(), so it replaces the layout the AlertDialog installs when
        // it is first shown.
        alertDialog4.setContentView(view11);
        AlertDialog alertDialog5 = currentDialog;
        if (!(alertDialog5 == null || (window = alertDialog5.getWindow()) == null || (attributes = window.getAttributes()) == null)) {
            // Makes the popup span the full width of the window.
            attributes.width = CustomLayoutPropertiesKt.getMatchParent();
        }
        AlertDialog alertDialog6 = currentDialog;
        if (!(alertDialog6 == null || (window2 = alertDialog6.getWindow()) == null)) {
            window2.setBackgroundDrawableResource(R.drawable.common_bottom_dialog_bg);
        }
        AlertDialog alertDialog7 = currentDialog;
        if (!(alertDialog7 == null || (window3 = alertDialog7.getWindow()) == null)) {
            // 80 is Gravity.BOTTOM, which pins the popup to the bottom edge of the screen on top
            // of the bottom-dialog background.
            window3.setGravity(80);
        }
        // Runs after the views are bound, so the opened popup matches the stored accent.
        updateSelection();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Calls dismiss only on a dialog that is showing, but clears the reference in every case,
         * so calling this with nothing open or calling it twice does nothing.
         */
        public final void dismiss() {
            if (getDialog() != null) {
                AlertDialog dialog = getDialog();
                if (dialog.isShowing()) {
                    AlertDialog dialog2 = getDialog();
                    dialog2.dismiss();
                }
            }
            setDialog(null);
        }
    }
}
