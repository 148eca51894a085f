/*
 * Runnable that calls hideMenu on the SlideHolder given at construction whenever it runs.
 */
package com.valririo;

final class SlideHolderHideMenuAction implements Runnable
{
    private SlideHolder holder = null;

    SlideHolderHideMenuAction(SlideHolder aHolder)
    {
        holder = aHolder;
    }

    public final void run()
    {
        holder.hideMenu();
    }
}
