/*
 * Lets the user choose between two pronunciation types in a full-screen dialog that cannot be
 * cancelled, and saves the choice to App only when the user confirms. show() inflates the view,
 * wires the three click areas, caches the row widgets, shows the dialog, then loads the current
 * App value into audioType and paints it with updateSelection. Tapping a row changes only the
 * local audioType and the highlight. The confirm button writes the value to App, shows a toast,
 * reports a "select_audio" event and dismisses through the static currentDialog, which fires the
 * caller's dismiss listener.
 */
package com.galbevel.newconcept.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.newconcept.App;
import com.laiqihuotongxueci.lqhtxc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 选择音美的弹窗
 */
public final class SelectAudioDialog {

    private Context context;
    private View contentView;

    /**
     * 控件
     */
    private ImageView amImage;
    private TextView amText;
    private ImageView amSelectIcon;

    private ImageView enImage;
    private TextView enText;
    private ImageView enSelectIcon;
    /**
     * 1 selects the am row and any other value selects the en row; App receives it only on
     * confirm.
     */
    private int audioType;
    /**
     * Attached to each dialog, so it runs on every dismissal, including the one from the confirm
     * button.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public SelectAudioDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        this.context = context;
        this.dismissListener = onDismissListener;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Pure repaint from audioType. Each widget is null-checked because it is looked up from
     * contentView, and a missing one is skipped rather than thrown on.
     */
    public final void updateSelection() {
        // Value 1 highlights the am widgets and greys the en ones; every other value takes the
        // mirrored branch below.
        if (this.audioType == 1) {
            ImageView imageView = amImage;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_icon_selected);
            }
            TextView text = amText;
            if (text != null) {
                text.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
            }
            ImageView imageView2 = amSelectIcon;
            if (imageView2 != null) {
                imageView2.setBackgroundResource(R.drawable.bg_audio_select);
            }
            ImageView imageView3 = enImage;
            if (imageView3 != null) {
                imageView3.setImageResource(R.drawable.ic_icon_unselect);
            }
            TextView text2 = enText;
            if (text2 != null) {
                text2.setTextColor(context.getResources().getColor(com.dream.lib.R.color.text_gray));
            }
            ImageView imageView4 = enSelectIcon;
            if (imageView4 == null) {
                return;
            }
            imageView4.setBackgroundResource(R.drawable.bg_audio_unselect);
            return;
        }
        // The en branch also covers values other than 0 and 1, so those show English as selected.
        ImageView imageView5 = enImage;
        if (imageView5 != null) {
            imageView5.setImageResource(R.drawable.ic_icon_selected);
        }
        TextView text3 = enText;
        if (text3 != null) {
            text3.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
        }
        ImageView imageView6 = enSelectIcon;
        if (imageView6 != null) {
            imageView6.setBackgroundResource(R.drawable.bg_audio_select);
        }
        ImageView imageView7 = amImage;
        if (imageView7 != null) {
            imageView7.setImageResource(R.drawable.ic_icon_unselect);
        }
        TextView text4 = amText;
        if (text4 != null) {
            text4.setTextColor(context.getResources().getColor(com.dream.lib.R.color.text_gray));
        }
        ImageView imageView8 = amSelectIcon;
        if (imageView8 == null) {
            return;
        }
        imageView8.setBackgroundResource(R.drawable.bg_audio_unselect);
    }

    /**
     * Widgets are looked up on each call, so the fields always refer to the view of the latest
     * dialog.
     */
    public final void show() {
        contentView = View.inflate(context, R.layout.popup_select_audio_type, null);

        View view = contentView;
        if (view != null) {
            FrameLayout am = view.findViewById(R.id.psat_fl_am);
            if (am != null) {
                am.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A row tap only updates local state and the highlight; nothing is saved
                        // until confirm.
                        audioType = 1;
                        updateSelection();
                    }
                });
            }
        }
        View view2 = contentView;
        if (view2 != null) {
            FrameLayout en = view2.findViewById(R.id.psat_fl_en);
            if (en != null) {
                en.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // 0 is the value the confirm handler reports as "uk"; 1 is reported as
                        // "us".
                        audioType = 0;
                        updateSelection();
                    }
                });
            }
        }
        View view3 = contentView;
        if (view3 != null) {
            View findViewById = view3.findViewById(R.id.psat_tv_sure);
            TextView text = (TextView) findViewById;
            if (text != null) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Saved first and then read back from App, so the toast and event reflect
                        // what App holds after the write.
                        App.Companion.setAudioType(audioType);
                        // 0 gives the English toast and type "uk", 1 gives the American toast and
                        // type "us"; any other value is saved with no toast or event.
                        if (App.Companion.getAudioType() == 0) {
                            Toast makeText = Toast
                                    .makeText(getContext(), "已切换为英音", Toast.LENGTH_SHORT);
                            makeText.show();
                            HashMap hashMap = new HashMap();
                            hashMap.put("type", "uk");
                            MobclickAgent.onEvent(getContext(), "select_audio", hashMap);
                        } else {
                            if (App.Companion.getAudioType() == 1) {
                                Toast makeText = Toast.makeText(getContext(), "已切换为美音", Toast.LENGTH_SHORT);
                                makeText.show();
                                HashMap hashMap = new HashMap();
                                hashMap.put("type", "us");
                                MobclickAgent.onEvent(getContext(), "select_audio", hashMap);
                            }
                        }
                        // Dismissing triggers dismissListener, so the caller can react to the new
                        // setting.
                        companion.dismissCurrent();
                    }
                });
            }
        }
        View view4 = contentView;
        // Cached for updateSelection; null if contentView is missing.
        amImage = view4 == null ? null : view4.findViewById(R.id.psat_iv_am);
        View view5 = contentView;
        enImage = view5 == null ? null : view5.findViewById(R.id.psat_iv_en);
        View view6 = contentView;
        amText = view6 == null ? null : view6.findViewById(R.id.psat_tv_am);
        View view7 = contentView;
        enText = view7 == null ? null : view7.findViewById(R.id.psat_tv_en);
        View view8 = contentView;
        amSelectIcon = view8 == null ? null : view8.findViewById(R.id.psat_icon_am);
        View view9 = contentView;
        enSelectIcon = view9 == null ? null : view9.findViewById(R.id.psat_icon_en);

        // The full-screen theme, together with MATCH_PARENT size below, makes the dialog cover the
        // whole screen.
        currentDialog = new AlertDialog.Builder(context, R.style.dialogFullScreen).create();
        Window window = null;
        AlertDialog alertDialog = currentDialog;
        if (alertDialog == null) {
            throw new NullPointerException();
        }
        // Back presses and outside taps do nothing, so the confirm button is the only way out.
        alertDialog.setCancelable(false);

        AlertDialog alertDialog2 = currentDialog;
        if (alertDialog2 == null) {
            throw new NullPointerException();
        }
        alertDialog2.show();

        AlertDialog alertDialog3 = currentDialog;
        if (alertDialog3 == null) {
            throw new NullPointerException();
        }
        // Set after show() but before any dismissal, so the first dismiss already reaches the
        // caller.
        alertDialog3.setOnDismissListener(dismissListener);
        AlertDialog alertDialog4 = currentDialog;
        if (alertDialog4 == null) {
            throw new NullPointerException();
        }
        if (contentView == null) {
            throw new NullPointerException();
        }
        // Replaces AlertDialog's default layout, which was installed by show() above.
        alertDialog4.setContentView(contentView);
        AlertDialog alertDialog5 = currentDialog;
        if (alertDialog5 != null) {
            window = alertDialog5.getWindow();
        }
        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (attributes != null) {
            attributes.width = -1;
        }
        if (attributes != null) {
            // Both dimensions are -1 (MATCH_PARENT), on a transparent window.
            attributes.height = -1;
        }
        if (window != null) {
            window.setAttributes(attributes);
        }
        // Runs last, after every widget exists, so the first paint reflects the saved setting
        // instead of the field's default of 0.
        audioType = App.Companion.getAudioType();
        updateSelection();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Dismisses only a showing dialog and clears the reference either way, so later calls do
         * nothing.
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
     * Static and shared; each show() replaces it, and dismissCurrent closes only the latest one.
     */
    private static AlertDialog currentDialog;

    /**
     * Static accessor for an instance's pending selection, which may differ from App's saved value
     * until confirm.
     */
    public static final int getAudioType(SelectAudioDialog s) {
        return s.audioType;
    }

    public static final void setCurrentDialog(AlertDialog alertDialog) {
        currentDialog = alertDialog;
    }

    /**
     * Changes the pending selection only; call updateSelection to repaint, and confirm to save it
     * to App.
     */
    public static final void setAudioType(SelectAudioDialog s, int i) {
        s.audioType = i;
    }

    public static final AlertDialog getCurrentDialog() {
        return currentDialog;
    }
}
