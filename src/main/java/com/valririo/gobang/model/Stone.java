package com.valririo.gobang.model;

/**
 * 棋子类：在位置的基础上加上棋子颜色
 */
public final class Stone extends  Position {
    public int color;  //color of the stone

    /**
     * The color sits beside the screen position; equality is inherited, so stones at one point
     * match whatever their colors.
     */
    public Stone(int x, int y, int r, int color) {
        super(x, y, r);
        this.color=color;
    }
}
