/*
 * Draws text with an outline by painting the same text twice in each frame, first stroked and then
 * filled. The outline color and width are kept in fields that are read on every draw, and the
 * setters change them and request a redraw.
 */
package com.calvenex.subcat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class OutlinedTextView extends AppCompatTextView {
    public int strokeColor;
    public float strokeWidth;

    public OutlinedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // The default outline is opaque black (ARGB 0xFF000000) and 8 pixels wide.
        this.strokeColor = -16777216;
        this.strokeWidth = 8.0f;
        // Layer type 1 renders this view in software.
        setLayerType(1, null);
    }

    // Draws the text twice: first as an outline in the stroke color, then filled in the text color.
    @Override
    public final void onDraw(Canvas canvas) {
        int currentTextColor = getCurrentTextColor();
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(this.strokeWidth);
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        setTextColor(this.strokeColor);
        super.onDraw(canvas);
        getPaint().setStyle(Paint.Style.FILL);
        // Puts back the color that was read before drawing; without this step the view would keep
        // the outline color as its text color after the frame.
        setTextColor(currentTextColor);
        super.onDraw(canvas);
    }

    public final void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    public final void setStrokeWidthValue(float width) {
        this.strokeWidth = width;
        invalidate();
    }
}
