/*
 * Draws a circular progress ring: a full ring in a background color, then an arc in the progress
 * color that starts at the top and sweeps clockwise by the progress percent. setProgress clamps
 * the value to 0–100 and calls invalidate, which leads to onDraw. The stroke is 2 dp wide, and the
 * arc bounds are inset from the padding by half the stroke so the line stays inside the view.
 */
package com.galbevel.newconcept.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.DimensionsKt;

public final class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stroke thickness in pixels, fixed at 2 dp in the constructor.
     */
    private int strokeWidth;

    /**
     * A percent from 0 to 100, kept in that range by setProgress. At 0 only the background ring is
     * drawn.
     */
    private int progress;

    public final int getProgress() {
        return this.progress;
    }

    public CircleProgressBar(Context context) {
        this(context, null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
        new Rect();
        Context ctx = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(ctx, "context");
        this.strokeWidth = DimensionsKt.dip(ctx, 2);
    }

    @Override
    @RequiresApi(21)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The right edge of the padded box, used below as the right edge of the arc bounds.
        // Example: 120 by 120 with no padding gives 120.
        float right = this.getMeasuredWidth() - this.getPaddingRight();
        if (canvas != null) {
            // Full background ring first, then the progress arc starting at the top
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float)this.strokeWidth);
            this.paint.setColor(Color.parseColor("#eeeeee"));
            this.paint.setStrokeWidth((float)this.strokeWidth);
            // The bounds are the padding plus half the stroke on each side. A 120 px square with
            // no padding and a 4 px stroke gives 2, 2, 118, 118.
            canvas.drawArc((float)this.getPaddingLeft() + (float)this.strokeWidth / (float)2, (float)this.getPaddingTop() + this.strokeWidth / 2, right - this.strokeWidth / 2, (float)this.getMeasuredHeight() - (float)this.getPaddingBottom() - this.strokeWidth / 2, 0.0F, 360.0F, false, this.paint);
            this.paint.setColor(Color.parseColor("#1cb0f6"));
            // Starts at -90 degrees, the top, and sweeps progress times 3.6 degrees. A progress of
            // 25 gives 90 degrees, a quarter turn to the right side, and 100 closes the ring.
            canvas.drawArc((float)this.getPaddingLeft() + (float)this.strokeWidth / (float)2, (float)this.getPaddingTop() + this.strokeWidth / 2, right - this.strokeWidth / 2, (float)this.getMeasuredHeight() - (float)this.getPaddingBottom() - this.strokeWidth / 2, -90.0F, (float)this.progress * 3.6F, false, this.paint);
        }
    }

    /**
     * A value of -5 becomes 0 and 150 becomes 100.
     */
    public final void setProgress(int newProgress) {
        if (newProgress < 0) {
            newProgress = 0;
            this.progress = newProgress;
        } else if (newProgress > 100) {
            this.progress = 100;
        } else {
            this.progress = newProgress;
        }
        // Redraws even when the value has not changed.
        this.invalidate();
    }
}
