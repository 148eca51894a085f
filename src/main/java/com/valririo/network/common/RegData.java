/*
 * Registration message that converts to and from a Netty ByteBuf: an int command, a one-byte
 * sub-command, then either user details or a one-byte result code. deassemble picks the body form
 * from how many bytes remain, and assemble picks it from the type of obj.
 */
package com.valririo.network.common;

import io.app.util.BufferCodec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;

public class RegData implements Serializable {
	/** 注册或登录成功 */
	public static final int RESULT_SUCCESS = (0);
	/** 注册错误 - 用户已存在 */
	public static final int RESULT_ERROR_USER_EXISTS = (1);
	/** 注册错误 - 无法连接服务器 */
	public static final int RESULT_ERROR_NO_CONNECT = (2);
	/** 未知错误 */
	public static final int RESULT_UNKNOWN = (-1);

	private static final long serialVersionUID = 2820662876933356815L;
	public int cmd;
	public int subCmd;
	public Object obj;

	public RegData(int cmd, int subCmd, Object obj) {
		this.cmd = cmd;
		this.subCmd = subCmd;
		this.obj = obj;
	}

	public static RegData deassemble(ByteBuf buffer) {
		RegData data = null;
		int cmd = buffer.readInt();
		// Any other command gives null, with the four command bytes already consumed.
		if (cmd == NetworkCommands.CMD_REGISTER) {
			int subCmd = buffer.readByte();
			Object obj = null;
			// a user info body is longer than a one-byte result
			if (buffer.readableBytes() > 6) {
				obj = RegData.UserInfo.deassemble(buffer);
			} else {
				// A result body leaves one readable byte, returned as a Byte.
				obj = Byte.valueOf(buffer.readByte());
			}
			data = new RegData(cmd, subCmd, obj);
		}
		return data;
	}

	public ByteBuf assemble() {
		ByteBuf result = null;
		// A UserInfo body is joined after a five-byte header without copying; an Integer gives a
		// six-byte buffer holding only its low eight bits; any other obj returns null.
		if (obj instanceof RegData.UserInfo) {
			ByteBuf head = Unpooled.buffer(4 + 1);
			head.writeInt(cmd);
			head.writeByte(subCmd);

			ByteBuf body = ((RegData.UserInfo) obj).assemble();
			result = Unpooled.wrappedBuffer(head, body);
		} else if (obj instanceof Integer) {
			result = Unpooled.buffer(4 + 1 + 1);
			result.writeInt(cmd);
			result.writeByte(subCmd);
			result.writeByte((Integer) obj);
		}
		return result;
	}

	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = -4238300680737495376L;
		public String name;
		public String password;
		public String nickName;
		public String email;

		public UserInfo(String name, String password, String nickName,
				String email) {
			this.name = name;
			this.password = password;
			this.nickName = nickName;
			this.email = email;
		}

		/**
		 * Reads name, password, nick name and email in that order, each preceded by a short that
		 * is passed to BufferCodec.decodeString along with the buffer.
		 */
		public static UserInfo deassemble(ByteBuf buffer) {
			String name = BufferCodec.decodeString(buffer,
					buffer.readShort());
			String password = BufferCodec.decodeString(buffer,
					buffer.readShort());
			String nickName = BufferCodec.decodeString(buffer,
					buffer.readShort());
			String email = BufferCodec.decodeString(buffer,
					buffer.readShort());
			return new UserInfo(name, password, nickName, email);
		}

		/**
		 * The field order must match the order deassemble reads them.
		 */
		public ByteBuf assemble() {
			return BufferCodec.encodeStrings(name, password, nickName, email);
		}
	}
}
