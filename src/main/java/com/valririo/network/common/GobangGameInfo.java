/*
 * Gobang settings with a per-move time, plus moves stored as Point values with null for a pass or
 * an unreadable coordinate. Strings are parsed with the same letter-and-number scheme as Go,
 * bounded by mBoardSize.
 */
package com.valririo.network.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class GobangGameInfo extends GameInfo {
	private static final long serialVersionUID = 5117224802752111155L;
	/** 棋盘大小 */
	public int mBoardSize = 19;
	/** 是否限定时间 */
	public boolean mLimitTime = true;
	/** 总用时（分钟） */
	public int mTotalTime = 30;
	/** 每步时间（秒） */
	public int mMoveTime = 15;

	private ArrayList<Point> mMoves;

	public GobangGameInfo() {
		mMoves = new ArrayList<Point>();
	}

	/**
	 * "D4" becomes Point(3, 3); letters after H shift down one, so "J1" gives Point(8, 0).
	 */
	private Point parsePoint(String vertex) {
		Point res = null;

		vertex = vertex.trim().toUpperCase(Locale.ENGLISH);

		if (vertex.equals("PASS")) {
			res = null;
		} else {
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
			// Unreadable strings store null just as a pass does.
			mMoves.add(parsePoint((String) move));
			return;
		} else if (move instanceof Point) {
			mMoves.add((Point) move);
			return;
		}
		// Other types, null included, are printed and skipped.
		System.out.println(move + " not recognized");
	}

	@Override
	public void copy(GameInfo info) {
		super.copy(info);
		if (info instanceof GobangGameInfo) {
			GobangGameInfo gInfo = (GobangGameInfo) info;
			mBoardSize = gInfo.mBoardSize;
			mLimitTime = gInfo.mLimitTime;
			mTotalTime = gInfo.mTotalTime;
			mMoveTime = gInfo.mMoveTime;
			mMoves.clear();
			// The move list is replaced by the source's list.
			mMoves.addAll(gInfo.mMoves);
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof GobangGameInfo) {
			GobangGameInfo info = (GobangGameInfo) obj;
			// Moves are not part of equality.
			if (mBoardSize == info.mBoardSize && mLimitTime == info.mLimitTime
					&& mTotalTime == info.mTotalTime
					&& mMoveTime == info.mMoveTime) {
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
		// The argument is ignored; at most two moves come off the end on each call, so five moves
		// become three and one move becomes none.
		if (mMoves.size() > 0) {
			mMoves.remove(mMoves.size() - 1);
		}
		if (mMoves.size() > 0) {
			mMoves.remove(mMoves.size() - 1);
		}
	}
}
