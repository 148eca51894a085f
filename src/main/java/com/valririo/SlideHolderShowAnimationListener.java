/*
 * Animation listener that, when an animation ends, passes its SlideHolder to the static
 * SlideHolder.finishOpening; it ignores start and repeat events.
 */
package com.valririo;

import android.view.animation.Animation;

final class SlideHolderShowAnimationListener implements Animation.AnimationListener
{
    private SlideHolder holder;

    SlideHolderShowAnimationListener(SlideHolder aHolder)
    {
        holder = aHolder;
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    public final void onAnimationEnd(Animation animation)
    {
        SlideHolder.finishOpening(holder);
    }

    public final void onAnimationRepeat(Animation animation)
    {

    }
}
