/*
 * Keeps a single checked flag and draws from it. A click goes through performClick, which flips
 * the flag through setChecked, so the listener fires on every click and on every setChecked call
 * that changes the state. The view measures 48 by 28dp unless the parent's measure spec fixes its
 * size.
 */
package com.galbevel.newconcept.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;

/**
 * Two-state switch: a rounded track, blue when on and grey when off, with a white thumb on the
 * matching side. A click toggles it.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets a tap reach performClick even when no click listener is set.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The listener hears only real changes, so setting the current state again calls nothing.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        // The state flips before super.performClick, so an OnClickListener already sees the new
        // state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(ScreenUtils.dpToPx(48f), widthMeasureSpec),
                resolveSize(ScreenUtils.dpToPx(28f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The corner radius is half the inner height, which makes both ends of the track
        // semicircles.
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + height);
        paint.setColor(getResources().getColor(checked ? R.color.accent_blue : R.color.divider));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb radius is nine tenths of the track radius; for a 28px inner height that is 14
        // − 1.4 = 12.6px.
        float inset = height / 10;
        // The thumb's centre sits one radius in from the chosen end, so it lines up with the
        // track's rounded end.
        float thumbX = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, track.centerY(), radius - inset, paint);
    }
}
