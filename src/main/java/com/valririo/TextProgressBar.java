/*
 * Progress bar that draws a text string centred over itself, in white at a text size of 32 pixels.
 */
package com.valririo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    private String text;
    private Paint textPaint = new Paint();

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(32);
        // Starts as an empty string, so onDraw is never handed a null.
        this.setText("");
    }

    private synchronized void setText(String text) {
        this.text = text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
        // Centres the text's bounds rather than its origin. Example: bounds centred at (60, -11)
        // in a 300 by 40 bar give x 90 and y 31.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(this.text, x, y, this.textPaint);
    }
}
