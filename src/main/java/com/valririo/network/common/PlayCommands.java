package com.valririo.network.common;

public class PlayCommands {
	/**
	 * REFUSE and PAUSE share 3, and AGREE and START share 2, so one switch cannot list both of a
	 * pair.
	 */
	public static final int REQUEST = (1);// 申请
	public static final int REFUSE = (3);// 拒绝，
	public static final int START = (2);// 开始
	public static final int PAUSE = (3);// 中止
	public static final int PLAY_MOVE = (4);// 落子
	public static final int UNDO = (5);// 悔棋
	public static final int RESIGN = (6);// 认输
	public static final int DRAW = (7);// 和棋
	public static final int JOIN = (8);// 加入游戏
	public static final int QUIT = (9);// 退出游戏
	public static final int LOGOUT = (10);// 与服务器断开连接，注销用户登录
	public static final int DESK_LIST = (11);// 桌面列表
	public static final int GAME_INFO = (12);// 设置对局
	public static final int AGREE = (2);// 同意
	public static final int RESULT = (13);// 结果

	/**
	 * Outcome codes for RESULT, separate from the command numbers.
	 */
	public static final int RESULT_FIRST_WIN = (1);// 先方赢
	public static final int RESULT_SECOND_WIN = (2);// 后方赢
	public static final int RESULT_DRAW = (3);// 平局
	
	public static final int GET_MOVES = (14);// get moves
	
	/** 获取历史对局列表 */
	public static final int GET_HISTORY_LIST = (15);
	/** 加载历史对局 */
	public static final int LOAD_HISTORY = (16);
	/** 发送消息 */
	public static final int SEND_MESSAGE = (17);
}
