/*
 * Command codes carried in the leading int of register and statistics messages, with request and
 * result sub-commands.
 */
package com.valririo.network.common;

public class NetworkCommands {
	public static final int SUBCMD_REQUEST = 1;
	public static final int SUBCMD_RESULT = 2;
	/** 注册 */
	public static final int CMD_REGISTER = 1968;
	/** 统计 */
	public static final int CMD_STATISTICS = CMD_REGISTER + 1;
}
