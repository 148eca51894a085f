/*
 * Holds one game's setup (board size, computer strength and sides, undo, music, undo history
 * count, time limits) and moves it between two stores. saveToPreferences writes the same default
 * shared preferences keys that the Context constructor reads. writeToParcel and the Parcel
 * constructor must keep one field order. GameSettingsCreator reaches the private Parcel
 * constructor through the package-private marker constructor, so the settings can travel in an
 * Intent extra.
 */
package com.valririo.gobang.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

public final class GameSettings implements Parcelable {
	public int   boardSize;
	public int   level;
	public boolean computerBlack;
	public boolean computerWhite;
	public boolean moveFirst;
	public boolean canUndo;
	public boolean limitTime;
	public int   totalTime;
	public int   moveTime;
	
	public boolean musicOn;
	public int   historyNumber;

	public GameSettings(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// With nothing saved, the defaults are a 17-line board, level 1, the computer playing
		// white only, the user moving first and undo on.
		this.boardSize = pref.getInt("boardSize", 17);
		this.level = pref.getInt("level", 1);
		this.computerBlack = pref.getBoolean("computerBlack", false);
		this.computerWhite = pref.getBoolean("computerWhite", true);
		// moveFirst is stored under the key iFirst, both when reading and when saving.
		this.moveFirst = pref.getBoolean("iFirst", true);
		this.canUndo = pref.getBoolean("canUndo", true);
		//音乐开关
		this.musicOn = pref.getBoolean("musicOn", true);
		//历史悔棋次数
		this.historyNumber = pref.getInt("historyNumber", 5);
		//时间设置
		this.limitTime = pref.getBoolean("limitTime", true);
		this.totalTime = pref.getInt("totalTime", 30);
		this.moveTime = pref.getInt("moveTime", 15);
	}
	
	private GameSettings(Parcel in)
	{
		// Reads fields in exactly the order writeToParcel writes them, level before boardSize.
		// Booleans come back true for any nonzero int.
		this.level = in.readInt();
		this.boardSize = in.readInt();
		this.computerBlack = (in.readInt() != 0);
		this.computerWhite = (in.readInt() != 0);
		this.moveFirst = (in.readInt() != 0);
		this.canUndo = (in.readInt() != 0);
		this.musicOn = (in.readInt() != 0);
		this.historyNumber = in.readInt();
		this.limitTime = (in.readInt() != 0);
		this.totalTime = in.readInt();
		this.moveTime = in.readInt();
	}
	
	/**
	 * The marker byte is ignored; it only gives GameSettingsCreator a package-visible way into the
	 * private constructor.
	 */
	GameSettings(Parcel in, byte marker)
	{
		this(in);
	}
	
	public final void saveToPreferences(Context context)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor e = pref.edit();
		e.putInt("boardSize", this.boardSize);
		e.putInt("level", this.level);
		e.putBoolean("computerBlack", this.computerBlack);
		e.putBoolean("computerWhite", this.computerWhite);
		e.putBoolean("iFirst", this.moveFirst);
		e.putBoolean("canUndo", this.canUndo);
		//音乐
		e.putBoolean("musicOn", this.musicOn);
		//历史悔棋次数
		e.putInt("historyNumber", this.historyNumber);
		//时间设置
		e.putBoolean("limitTime", this.limitTime);
		e.putInt("totalTime", this.totalTime);
		// commit writes synchronously, so the caller waits until the preferences are stored.
		e.putInt("moveTime", this.moveTime);
		//执行提交
		e.commit();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.level);
		dest.writeInt(this.boardSize);
		dest.writeInt(this.computerBlack ? 1 : 0);
		dest.writeInt(this.computerWhite ? 1 : 0);
		dest.writeInt(this.moveFirst ? 1 : 0);
		dest.writeInt(this.canUndo ? 1 : 0);
		dest.writeInt(this.musicOn ? 1 : 0);
		dest.writeInt(this.historyNumber);
		dest.writeInt(this.limitTime ? 1 : 0);
		dest.writeInt(this.totalTime);
		dest.writeInt(this.moveTime);
	}
	
	public static final Parcelable.Creator<GameSettings> CREATOR = new GameSettingsCreator();
}
