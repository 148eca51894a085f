/*
 * Runnable that calls openMenu on the SlideHolder given at construction whenever it runs.
 */
package com.valririo;

final class SlideHolderOpenMenuAction implements Runnable
{
    private SlideHolder holder = null;

    SlideHolderOpenMenuAction(SlideHolder aHolder)
    {
        holder = aHolder;
    }

    public final void run()
    {
        holder.openMenu();
    }
}
