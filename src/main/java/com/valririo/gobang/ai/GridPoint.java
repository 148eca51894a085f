/*
 * Mutable row and column pair passing board cells between classes.
 */
package com.valririo.gobang.ai;

public final class GridPoint
{
    public int row = 0;
    public int col = 0;

    public GridPoint(int r, int c)
    {
        this.row = r;
        this.col = c;
    }
}
