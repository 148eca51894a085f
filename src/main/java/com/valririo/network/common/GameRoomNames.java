package com.valririo.network.common;

/**
 * Fields of an interface are implicitly public, static and final.
 */
public interface GameRoomNames {
	/** 中国象棋 房间名 */
	public static final String CHINESE_CHESS_ROOM = "ChineseChessGameRoom";
	/** 五子棋 房间名 */
	public static final String GOBANG_ROOM = "GobangGameRoom";
	/** 国际象棋 房间名 */
	public static final String INTER_CHESS_ROOM = "InterChessGameRoom";
	/** 围棋 房间名 */
	public static final String GO_ROOM = "GoGameRoom";
}
