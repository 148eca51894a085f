/*
 * Animation listener that, when an animation ends, passes its SlideHolder to the static
 * SlideHolder.finishClosing; it ignores start and repeat events.
 */
package com.valririo;

import android.view.animation.Animation;

final class SlideHolderHideAnimationListener implements Animation.AnimationListener
{
    private SlideHolder holder;

    SlideHolderHideAnimationListener(SlideHolder aHolder)
    {
        holder = aHolder;
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    public final void onAnimationEnd(Animation animation)
    {
        SlideHolder.finishClosing(holder);
    }

    public final void onAnimationRepeat(Animation animation)
    {

    }
}
