/*
 * Usage-statistics message of a fixed seven bytes: an int command followed by the sub-command,
 * chess type and operation as single bytes. The type codes match Entity's, and the OP codes name
 * which screen or action is recorded.
 */
package com.valririo.network.common;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;

public class StatisticsData implements Serializable {
	// 统计类型
	/** 围棋 */
	public static final int TYPE_GO = (0);
	/** 国际象棋 */
	public static final int TYPE_CHESS = (1);
	/** 中国象棋 */
	public static final int TYPE_CHINESE_CHESS = (2);
	/** 五子棋 */
	public static final int TYPE_GOBANG = (3);

	// 操作
	/** 运行 */
	public static final int OP_RUN_APP = (0);
	/** 打开 - 单机对弈面板 */
	public static final int OP_OPEN_LOCAL_PLAY = (1);
	/** 打开 - 联网对弈面板 */
	public static final int OP_OPEN_NETWORK_PLAY = (2);
	/** 打开 - 打谱面板 */
	public static final int OP_OPEN_QIPU = (3);
	/** 打开 - 死活题/中残局面板 */
	public static final int OP_OPEN_DEAD_LIVE = (4);
	/** 打开 - 象棋复式变例面板 */
	public static final int OP_OPEN_FORMAT = (5);
	/** 打开 - 象棋残局面板 */
	public static final int OP_OPEN_ENDGAMES = (6);
	private static final long serialVersionUID = -7984204968788487204L;
	public int cmd;
	public int subCmd;
	public int chessType;
	public int op;

	public StatisticsData(int cmd, int subCmd, int chessType, int op) {
		this.cmd = cmd;
		this.subCmd = subCmd;
		this.chessType = chessType;
		this.op = op;
	}

	public static StatisticsData deassemble(ByteBuf buffer) {
		StatisticsData data = null;
		// A command other than CMD_STATISTICS returns null after consuming four bytes.
		int cmd = buffer.readInt();
		if (cmd == NetworkCommands.CMD_STATISTICS) {
			// readByte is signed, so any value above 127 written by assemble comes back negative.
			int subCmd = buffer.readByte();
			int chessType = buffer.readByte();
			int op = buffer.readByte();
			data = new StatisticsData(cmd, subCmd, chessType, op);
		}
		return data;
	}

	public ByteBuf assemble() {
		// Capacity is exactly the 4 + 1 + 1 + 1 bytes written below.
		ByteBuf result = Unpooled.buffer(4 + 1 + 1 + 1);
		result.writeInt(cmd);
		result.writeByte(subCmd);
		result.writeByte(chessType);
		result.writeByte(op);
		return result;
	}
}
