/*
 * Runnable that sets the holder's state field to 2, then makes its menuView VISIBLE.
 */
package com.valririo;

import android.view.View;

final class SlideHolderShowAction implements Runnable
{
    private SlideHolder holder = null;

    SlideHolderShowAction(SlideHolder aHolder)
    {
        holder = aHolder;
    }

    public final void run()
    {
        holder.state = 2;
        holder.menuView.setVisibility(View.VISIBLE);
    }
}
