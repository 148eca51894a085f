/*
 * Rebuilds GameSettings from a Parcel for Android's Parcelable machinery, passing a dummy marker
 * to reach the private reading constructor.
 */
package com.valririo.gobang.game;

import android.os.Parcel;
import android.os.Parcelable;

final class GameSettingsCreator implements Parcelable.Creator<GameSettings> {
	@Override
	public final GameSettings createFromParcel(Parcel source) {
		return new GameSettings(source, (byte) 0);
	}
	
	@Override
	public final GameSettings[] newArray(int size) {
		return new GameSettings[size];
	}
}
