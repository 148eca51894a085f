/*
 * Go game settings plus the moves played as Point values, where null stands for a pass or an
 * unreadable coordinate. String moves are turned into board coordinates by parsePoint and checked
 * against mBoardSize before being stored.
 */
package com.valririo.network.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class GoGameInfo extends GameInfo {
	private static final long serialVersionUID = 5771914243258198411L;

	/** 棋盘大小 */
	public int mBoardSize = 19;
	/** 指定让子方 */
	public int mHandicap = 0;
	/** 贴目 */
	public String mKomi = "5.5";
	/** 玩法 */
	public String mRules = "Chinese";
	/** 是否限定时间 */
	public boolean mLimitTime = true;
	/** 总用时（分钟） */
	public int mTotalTime = 30;
	/** 允许超时时间（秒） */
	public int mOverTime = 15;
	/** 允许超时时间次数（次） */
	public int mOverTimeNum = 1;

	private ArrayList<Point> mMoves;

	public GoGameInfo() {
		mMoves = new ArrayList<Point>();
	}

	/**
	 * Parses a coordinate such as "D4" into a zero-based column and row; "D4" gives Point(3, 3),
	 * and "K10" has K shifted down to J, giving Point(9, 9).
	 */
	private Point parsePoint(String vertex) {
		Point res = null;

		vertex = vertex.trim().toUpperCase(Locale.ENGLISH);

		if (vertex.equals("PASS")) {
			res = null;
		} else {
			// A single character cannot hold both a column and a row, so it yields null like a
			// pass.
			if (vertex.length() < 2) {
				return res;
			}

			// column letters skip 'I'
			char c = vertex.charAt(0);
			if (c >= 74) {
				c--;
			}
			int x, y;
			x = c - 65;
			try {
				y = Integer.parseInt(vertex.substring(1)) - 1;
			} catch (NumberFormatException e) {
				return res;
			}

			// check bounds
			if (x >= 0 && x < mBoardSize && y >= 0 && y < mBoardSize) {
				res = new Point(x, y);
			}
		}

		return res;
	}

	/**
	 * null is passing, Point if otherwise
	 */
	@Override
	public void addMove(Object move) {
		if (move instanceof String) {
			// Unreadable strings add null, which reads the same as a pass.
			mMoves.add(parsePoint((String) move));
			return;
		} else if (move instanceof Point) {
			mMoves.add((Point) move);
			return;
		}
		// Other types, null included, are only printed and not added.
		System.out.println(move + " not recognized");
	}

	@Override
	public void copy(GameInfo info) {
		super.copy(info);
		if (info instanceof GoGameInfo) {
			GoGameInfo gInfo = (GoGameInfo) info;
			mBoardSize = gInfo.mBoardSize;
			mHandicap = gInfo.mHandicap;
			mKomi = gInfo.mKomi;
			mRules = gInfo.mRules;
			mLimitTime = gInfo.mLimitTime;
			mTotalTime = gInfo.mTotalTime;
			mOverTime = gInfo.mOverTime;
			mOverTimeNum = gInfo.mOverTimeNum;
			// The move list is replaced by the source's moves, unlike in the Chinese chess copy.
			mMoves.clear();
			mMoves.addAll(gInfo.mMoves);
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof GoGameInfo) {
			GoGameInfo info = (GoGameInfo) obj;
			// Compares every setting but not the moves.
			if (mBoardSize == info.mBoardSize && mHandicap == info.mHandicap
					&& mKomi.equals(info.mKomi)
					&& mRules.equals(info.mRules)
					&& mLimitTime == info.mLimitTime
					&& mTotalTime == info.mTotalTime
					&& mOverTime == info.mOverTime
					&& mOverTimeNum == info.mOverTimeNum) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public Serializable getMoves() {
		return mMoves;
	}

	@Override
	public void reset() {
		mMoves.clear();
	}

	@Override
	public void undoMove(Object moveNum) {
		// A non-Integer argument throws ClassCastException; removal stops once the list is empty.
		int num = (Integer) moveNum;
		for (int i = 0; i < num; i++) {
			if (mMoves.size() > 0) {
				mMoves.remove(mMoves.size() - 1);
			}
		}
	}
}
