/*
 * Draws a list of strings as a vertical wheel whose position is one float, offset, in pixels. Item
 * height is twice the paint's text size, so the maximum offset, the selected index and the rows
 * drawn all follow from the text size and the item count. Dragging changes offset directly. On
 * release an OverScroller runs a tap scroll, a fling or a settle, and scrollStep copies its
 * position into offset each animation frame until it snaps to a whole item. setUpStrs resets the
 * wheel to the first item and stops any scroll.
 */
package com.galbevel.newconcept.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The item in the middle row is the selected one; dragging or
 * flinging turns the wheel, a tap on an item turns it to that item, and it always settles on a
 * whole item.
 */
public class CustomWheelPicker extends View {
    /**
     * Sets the default measured height in rows; with integer division the middle row is the one 2
     * rows from the top.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private final List<String> items = new ArrayList<>();

    /**
     * Drawing options: atmospheric fades rows by their distance from the middle, curved squashes
     * them towards the edges, and indicator draws lines around the middle row.
     */
    private boolean atmospheric;
    private boolean curved;
    private boolean indicator;
    private int indicatorColor = Color.LTGRAY;
    private int indicatorSize = 1;
    private int itemTextColor;
    private int selectedItemTextColor = Color.BLACK;

    /**
     * Scroll position in pixels: item i is in the middle row when offset is i * item height.
     */
    private float offset;
    /**
     * downY is where the gesture began and is used for the tap test; lastY is the previous event's
     * y and is used for the drag step.
     */
    private float downY;
    private float lastY;

    public CustomWheelPicker(Context context) {
        this(context, null);
    }

    public CustomWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        itemTextColor = getResources().getColor(R.color.text_gray);
        paint.setTextAlign(Paint.Align.CENTER);
        // The default text is 18dp, which makes each item 36dp tall.
        paint.setTextSize(ScreenUtils.dpToPx(18f));
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        invalidate();
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        this.selectedItemTextColor = selectedItemTextColor;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setItemTextSize(int itemTextSize) {
        // offset keeps its pixel value when the size changes, so the selected index is worked out
        // again from the new item height.
        paint.setTextSize(itemTextSize);
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the items and selects the first.
     */
    public void setUpStrs(List<String> strs) {
        items.clear();
        if (strs != null) {
            items.addAll(strs);
        }
        // Any running fling or queued frame is stopped first, so it cannot move offset across the
        // new list.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        if (items.isEmpty()) {
            return 0;
        }
        // Rounds to the nearest item and clamps to the list. With 36px items, offset 50 gives
        // round(1.39) = 1, and an offset past the end still selects the last item.
        return Math.max(0, Math.min(items.size() - 1, Math.round(offset / getItemHeight())));
    }

    private int getItemHeight() {
        return (int) (paint.getTextSize() * 2);
    }

    private int getMaxOffset() {
        // An empty or one-item list gives 0, so the wheel cannot scroll at all.
        return Math.max(0, items.size() - 1) * getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to the suggested minimum. Height asks for five rows plus padding, which
        // is 180px for 36px rows and no padding.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int current = getCurrentItemPosition();
        // An item is fully faded at this distance, which is 3 rows because VISIBLE_ITEMS / 2 is 2.
        float range = itemHeight * (VISIBLE_ITEMS / 2 + 1);
        // Draws the current item and up to three on each side, clamped to the list; that is one
        // row beyond the visible half, so rows sliding in at the edges are drawn.
        for (int i = Math.max(0, current - VISIBLE_ITEMS / 2 - 1); i <= Math.min(items.size() - 1, current + VISIBLE_ITEMS / 2 + 1); i++) {
            // Item i sits i rows below the centre, shifted up by offset; with 36px rows and offset
            // 36, item 1 is at the centre.
            float itemY = centerY + i * itemHeight - offset;
            // Runs from 0 at the centre to 1 at three rows or more away, and drives both the alpha
            // and the curve.
            float distance = Math.min(1f, Math.abs(itemY - centerY) / range);
            paint.setColor(i == current ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                // This must come after setColor, because setColor also sets alpha; at distance 0.5
                // the alpha becomes 127.
                paint.setAlpha((int) (255 * (1 - distance)));
            }
            canvas.save();
            if (curved) {
                // Rows flatten towards the edges, as on a drum seen from the front.
                float scale = (float) Math.cos(distance * Math.PI / 2 * 0.8);
                // At distance 1 the scale is cos(0.4π) ≈ 0.31, so edge rows keep about a third of
                // their height; scaling about itemY keeps each row's centre in place.
                canvas.scale(1f, scale, centerX, itemY);
            }
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on itemY.
            canvas.drawText(items.get(i), centerX, itemY - (paint.descent() + paint.ascent()) / 2, paint);
            canvas.restore();
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            // The lines sit just outside the middle row, one above its top and one below its
            // bottom, each indicatorSize pixels thick.
            canvas.drawRect(0, top - indicatorSize, getWidth(), top, paint);
            canvas.drawRect(0, bottom, getWidth(), bottom + indicatorSize, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is not consumed, so the wheel never moves.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                downY = event.getY();
                lastY = downY;
                if (getParent() != null) {
                    // Stops parent views from intercepting the rest of this gesture, so a
                    // scrolling container does not take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers y and raises offset, so later items come to the
                // centre; offset is clamped to 0 through the maximum offset.
                offset = Math.max(0, Math.min(getMaxOffset(), offset + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // If the total movement stays under the touch slop, the gesture counts as a tap
                // whatever its velocity.
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap turns the wheel to the row that was touched.
                    int tapped = getCurrentItemPosition() + Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    // The tapped row is the current index plus the rows between the touch and the
                    // centre; with 36px rows, a tap 40px below the centre gives +1.
                    scrollToItem(Math.max(0, Math.min(items.size() - 1, tapped)));
                    performClick();
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    // Velocity is negated because offset grows as the finger moves up. The fling
                    // is bounded to 0 through the maximum offset, and scrollStep snaps it to an
                    // item once it ends.
                    scroller.fling(0, (int) offset, 0, (int) -velocity, 0, 0, 0, getMaxOffset());
                    startScrolling();
                } else {
                    scrollToItem(getCurrentItemPosition());
                }
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest item, the same way a slow release
                // does.
                scrollToItem(getCurrentItemPosition());
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void scrollToItem(int position) {
        int target = position * getItemHeight();
        // Runs a 200ms scroll from the truncated current offset to the exact pixel position of the
        // item.
        scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
        startScrolling();
    }

    private void startScrolling() {
        removeCallbacks(scrollStep);
        // Removing the callback first means only one frame callback is ever queued.
        postOnAnimation(scrollStep);
    }

    /**
     * Moves the wheel one frame along the running fling or scroll; a finished fling settles on
     * the nearest whole item.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else if (offset != getCurrentItemPosition() * getItemHeight()) {
                scrollToItem(getCurrentItemPosition());
            }
        }
    };
}
