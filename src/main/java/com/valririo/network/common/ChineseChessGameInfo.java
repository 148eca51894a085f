/*
 * Game settings for Chinese chess plus the list of moves played, stored as Integer values.
 * Settings travel through copy and are compared by equals. The move list is changed only by
 * addMove, undoMove and reset, and is read through getMoves.
 */
package com.valririo.network.common;

import java.io.Serializable;
import java.util.ArrayList;

public class ChineseChessGameInfo extends GameInfo {
	private static final long serialVersionUID = 3180449908095742376L;
	/**
	 * Moves in the order they were added; the class keeps no other count of them.
	 */
	private ArrayList<Integer> mMoves;

	/** 指定让子方 */
	public int mHandicap = 0;
	/** 是否限定时间 */
	public boolean mLimitTime = true;
	/** 总用时（分钟） */
	public int mTotalTime = 30;
	/** 允许超时时间（秒） */
	public int mOverTime = 15;

	public ChineseChessGameInfo() {
		mMoves = new ArrayList<Integer>();
		mMoves.clear();
	}

	@Override
	public void addMove(Object move) {
		// Anything other than an Integer is dropped without notice.
		if (move instanceof Integer) {
			mMoves.add((Integer) move);
		}
	}

	@Override
	public void copy(GameInfo info) {
		super.copy(info);
		// Only the handicap and time settings are copied; this object's move list is left as it
		// was.
		if (info instanceof ChineseChessGameInfo) {
			ChineseChessGameInfo gInfo = (ChineseChessGameInfo) info;
			mHandicap = gInfo.mHandicap;
			mLimitTime = gInfo.mLimitTime;
			mTotalTime = gInfo.mTotalTime;
			mOverTime = gInfo.mOverTime;
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Moves and the base deskId, chessType and status are not compared, so two objects with
		// the same four settings are equal.
		if (obj instanceof ChineseChessGameInfo) {
			ChineseChessGameInfo info = (ChineseChessGameInfo) obj;
			if (mHandicap == info.mHandicap && mLimitTime == info.mLimitTime
					&& mTotalTime == info.mTotalTime
					&& mOverTime == info.mOverTime) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public Serializable getMoves() {
		// The list itself is returned, so changes made through it show here.
		return mMoves;
	}

	@Override
	public void reset() {
		mMoves.clear();
	}

	@Override
	public void undoMove(Object moveNum) {
		if (moveNum instanceof Integer) {
			int num = (Integer) moveNum;
			// Removes up to num moves from the end; with 3 moves and num 5 the list empties and
			// the last two passes do nothing, while zero or a negative num removes none.
			for (int i = 0; i < num; i++) {
				if (mMoves.size() > 0) {
					mMoves.remove(mMoves.size() - 1);
				}
			}
		}
	}

}
