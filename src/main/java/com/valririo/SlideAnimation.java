/*
 * Animation that moves SlideHolder's offset from one value to another with deceleration, redrawing
 * the holder on each frame.
 */
package com.valririo;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

final class SlideAnimation extends Animation {
    private float from;
    private float to;
    private SlideHolder holder;
    public SlideAnimation(SlideHolder holder, float from, float to, float speed) {
        this.holder = holder;
        this.from = from;
        this.to = to;
        setInterpolator(new DecelerateInterpolator());
        // Duration is distance divided by speed: 300 pixels at 0.6 pixels per millisecond gives
        // 500 ms.
        setDuration((long)(Math.abs(this.to - this.from) / speed));
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        interpolatedTime = this.from + (this.to - this.from) * interpolatedTime;
        // Nothing is transformed here; the animation only writes the interpolated offset,
        // truncated to int, which SlideHolder draws with.
        this.holder.offset = (int)interpolatedTime;
        this.holder.postInvalidate();
    }
}
