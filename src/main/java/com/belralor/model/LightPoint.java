/*
 * A board light as an Android Parcelable: three ints, column, row and colour, written and read in
 * one fixed order so that a parcel round trip restores the same point.
 */
package com.belralor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One board light: column, row and colour, carried in the "list" of board message bundles.
 */
public class LightPoint implements Parcelable {
    public static final Parcelable.Creator CREATOR = new com.belralor.board.BtChessCreator();
    private int x;
    private int y;
    private int color;

    public LightPoint(int x, int y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }

    /**
     * Java evaluates the three reads left to right, so they fill x, y and color in the order
     * writeToParcel wrote them.
     */
    public LightPoint(Parcel parcel) {
        this(parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getColor() { return color; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(x);
        parcel.writeInt(y);
        parcel.writeInt(color);
    }
}
