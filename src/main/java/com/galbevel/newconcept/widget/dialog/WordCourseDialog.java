/*
 * Shows a bottom popup whose wheel picker is filled from the given course names, and reports the
 * picked position to a listener when the user confirms. show first closes any dialog held in the
 * static currentDialog, logs a Umeng event, then inflates and styles the picker. It then creates,
 * shows, styles and stores the new dialog. The close icon and the confirm text both end through
 * Companion.dismiss, which closes the stored dialog and clears it; only confirm calls the
 * listener.
 */
package com.galbevel.newconcept.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galbevel.newconcept.util.ScreenUtils;
import com.galbevel.newconcept.widget.CustomWheelPicker;
import com.laiqihuotongxueci.lqhtxc.R;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.CustomLayoutPropertiesKt;

import java.util.List;

/**
 * 方法说明: 动态选择词汇课程
 **/

public final class WordCourseDialog {

    private final Context context;
    private final OnCourseSelectedListener listener;
    /**
     * Passed to the picker unchanged; the number later sent to onSelected is the picker's current
     * item position.
     */
    private final List<String> courses;

    private LinearLayout rootLayout;
    private ImageView closeImage;
    /**
     * Bound by show(), so getWheelPicker returns null until show() has run.
     */
    private CustomWheelPicker wheelPicker;
    private TextView commitText;

    static final class CloseClickListener implements View.OnClickListener {

        public static final CloseClickListener instance = new CloseClickListener();

        @Override
        public final void onClick(View it) {
            companion.dismiss();
        }
    }

    public WordCourseDialog(Context activity, List<String> datas, OnCourseSelectedListener listener) {
        this.context = activity;
        this.courses = datas;
        this.listener = listener;
    }

    public static final void setDialog(AlertDialog dialog) {
        WordCourseDialog.currentDialog = dialog;
    }

    public static final AlertDialog getDialog() {
        return currentDialog;
    }

    public final void show() {
        // Closes a popup left open by an earlier call, because the static reference can track only
        // one dialog at a time.
        companion.dismiss();

        // Records an analytics event every time the popup is opened.
        MobclickAgent.onEvent(context, "visit_word_list_jump");

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_word_course, null);

        rootLayout = view.findViewById(R.id.dswc_ll_root);
        closeImage = view.findViewById(R.id.dswc_iv_close);
        wheelPicker = view.findViewById(R.id.dswc_wheel_picker);
        commitText = view.findViewById(R.id.dswc_tv_commit);

        if (closeImage != null)
            closeImage.setOnClickListener(CloseClickListener.instance);

        // Each setter is guarded on its own; if the layout has no picker, the popup opens with no
        // wheel instead of failing here.
        if (wheelPicker != null)
            wheelPicker.setAtmospheric(true);
        if (wheelPicker != null)
            wheelPicker.setCurved(true);
        if (wheelPicker != null)
            wheelPicker.setIndicator(true);
        if (wheelPicker != null)
            wheelPicker.setIndicatorColor(context.getResources().getColor(com.dream.lib.R.color.divider_light));
        if (wheelPicker != null)
            wheelPicker.setIndicatorSize(ScreenUtils.dpToPx(1.0F));
        if (wheelPicker != null)
            wheelPicker.setSelectedItemTextColor(context.getResources().getColor(com.dream.lib.R.color.text_dark));
        if (wheelPicker != null)
            wheelPicker.setItemTextSize(ScreenUtils.dpToPx(21.0F));
        if (wheelPicker != null)
            wheelPicker.setUpStrs(courses);

        if (commitText != null) {
            commitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Dismissing first does not lose the choice, because the picker is still held
                    // in the field and its position is read afterwards. With no listener, the
                    // popup simply closes.
                    companion.dismiss();

                    if (listener != null) {
                        // 实现通过获取预览位置进行切换
                        if (wheelPicker != null) {
                            listener.onSelected(wheelPicker.getCurrentItemPosition());
                        } else {
                            // With a listener but no picker, the click throws after the dialog has
                            // already closed.
                            throw new NullPointerException();
                        }
                    }
                }
            });
        }

        currentDialog = new AlertDialog.Builder(context).create();
        if (currentDialog != null) {
            // Not cancelable, so the popup closes only through the close icon, the confirm text or
            // Companion.dismiss.
            currentDialog.setCancelable(false);
        } else {
            throw new NullPointerException();
        }

        if (currentDialog != null) {
            currentDialog.show();
        } else {
            throw new NullPointerException();
        }

        if (currentDialog != null) {
            // Set after show() so that it replaces the layout the AlertDialog installs when it is
            // first shown.
            currentDialog.setContentView(view);
        } else {
            throw new NullPointerException();
        }

        if (currentDialog != null) {
            Window window = currentDialog.getWindow();
            if (window == null) {
                throw new NullPointerException();
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = CustomLayoutPropertiesKt.getMatchParent();
            window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_bottom_dialog_bg));
            // 80 is Gravity.BOTTOM; setAttributes then applies the full-width change to the
            // window.
            window.setGravity(80);
            window.setAttributes(attributes);
        } else {
            throw new NullPointerException();
        }
    }

    public interface OnCourseSelectedListener {
        void onSelected(int position);
    }

    /**
     * Static and shared by all instances, which is why show() can close a dialog opened by another
     * instance.
     */
    private static AlertDialog currentDialog;

    public static final Companion companion = new Companion();

    public final CustomWheelPicker getWheelPicker() {
        return wheelPicker;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Calls dismiss only on a dialog that is showing, but clears the reference in every case,
         * so calling this with nothing open does nothing.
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
