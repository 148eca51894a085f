/*
 * Holds an x and y pair plus a radius read only when drawing. Grid points, stones and the cursor
 * use pixel coordinates; moves use column and row indices.
 */
package com.valririo.gobang.model;

/**
 * 1. 位置包括x,y 坐标
 * 2. 位置的圆半径
 */
public class Position {
    private int x;
    private int y;
    public  int radius; //just for draw
    public Position(int x, int y, int r) {
        this.x=x;
        this.y=y;
        this.radius=r;
    }
    public final int getX(){
        return this.x;
    }
    public final void setX(int x){
        this.x=x;
    }
    public final int getY(){
        return this.y;
    }
    public final void setY(int y){
        this.y=y;
    }
    // 只比较 x 和 y，不比较半径
    @Override
    public boolean equals(Object obj) {
        // A Stone equals a Position at the same point, because the subclass adds a color without
        // overriding this.
        Position other=(Position)obj;
        return x==other.x && y==other.y;
    }


}
