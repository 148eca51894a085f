package com.belralor.board;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LightPoint objects from a Parcel for the point lists placed in message bundles.
 */
public final class BtChessCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new com.belralor.model.LightPoint(parcel);
    }
    
    @Override
    public final Object[] newArray(final int size) {
        return new com.belralor.model.LightPoint[size];
    }
}
