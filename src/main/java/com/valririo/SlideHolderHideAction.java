/*
 * Runnable that sets the holder's state field to 0, then makes its menuView GONE.
 */
package com.valririo;

import android.view.View;

final class SlideHolderHideAction implements Runnable
{
    private SlideHolder holder = null;

    SlideHolderHideAction(SlideHolder aHolder)
    {
        holder = aHolder;
    }

    public final void run()
    {
        holder.state = 0;
        holder.menuView.setVisibility(View.GONE);
    }
}
