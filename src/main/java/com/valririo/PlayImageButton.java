/*
 * ImageButton that tints itself with a color filter: red while pressed, dimmed grey while
 * disabled, and untinted otherwise. It listens to its own touches and returns false, so normal
 * click handling still runs.
 */
package com.valririo;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class PlayImageButton extends ImageButton implements View.OnTouchListener {
    private static final ColorFilter noFilter = null;
    /**
     * LightingColorFilter multiplies each RGB channel by the mul color. The pressed filter
     * therefore keeps only the red channel, and 0x88 out of 0xFF scales every channel to about 53%
     * for the disabled state.
     */
    private static final ColorFilter pressedFilter = new LightingColorFilter(0xFFFF0000, 0x000000);
    private static final ColorFilter disabledFilter = new LightingColorFilter(0x888888, 0x000000);

    public PlayImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_SCROLL:
                setColorFilter(pressedFilter);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(noFilter);
                break;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling clears any tint, including a red filter left over from a press.
        super.setEnabled(enabled);
        if (enabled) {
            setColorFilter(noFilter);
        } else {
            setColorFilter(disabledFilter);
        }
    }
}
