/*
 * A text span that draws its characters over a rounded rectangle in its own colour. getSize
 * reserves the text width plus 6dp. draw fills that width with the background and places the text
 * 3dp in, so the padding is split evenly on both sides.
 */
package com.galbevel.newconcept.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbevel.newconcept.util.ScreenUtils;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;

    public RoundedBackgroundSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // at the end.
        int currentTextColor = paint.getColor();
        paint.setColor(backgroundColor);
        int padding = ScreenUtils.dpToPx(3);
        int textLength = (int) paint.measureText(text, start, end);
        // Spans the full line height from top to bottom, with a 2dp corner radius.
        RectF r = new RectF(x, top, textLength + ScreenUtils.dpToPx(6) + x, bottom);
        canvas.drawRoundRect(r, ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2), paint);
        paint.setColor(textColor);
        // The text is drawn 3dp from the left edge with its baseline raised 1dp.
        canvas.drawText(text, start, end, x + padding, y - ScreenUtils.dpToPx(1), paint);
        paint.setColor(currentTextColor);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the span does not alter the line height.
        return (int) paint.measureText(text, start, end) + ScreenUtils.dpToPx(6);
    }
}
