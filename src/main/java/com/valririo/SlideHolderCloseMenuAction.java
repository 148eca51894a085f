/*
 * Runnable that calls closeMenu on the SlideHolder given at construction whenever it runs.
 */
package com.valririo;

final class SlideHolderCloseMenuAction implements Runnable
{
    private SlideHolder holder = null;

    SlideHolderCloseMenuAction(SlideHolder aHolder)
    {
        holder = aHolder;
    }

    public final void run()
    {
        holder.closeMenu();
    }
}
