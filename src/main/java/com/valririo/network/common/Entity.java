/*
 * One user in a game room: an id, a chess type fixed at construction, a table number, a side, a
 * ready flag and win, loss and draw tallies. Identity rests on the id alone, which equals and
 * hashCode both use.
 */
package com.valririo.network.common;

import java.io.Serializable;

public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes for the four games; TYPE_NUM counts them, covering values 0 to 3.
	 */
	public static final int TYPE_CHESS = (1);// 国际象棋
	public static final int TYPE_CHINESE_CHESS = (2);// 中国象棋
	public static final int TYPE_GO = (0);// 围棋
	public static final int TYPE_GOBANG = (3);// 五子棋
	public static final int TYPE_NUM = 4;
	public static final int TYPE_NONE = (-1);// 未设置类型

	public static final int SIDE_NONE = (-1);// 未设置走棋方
	public static final int SIDE_FIRST = (0);// 先走方
	public static final int SIDE_SECOND = (1);// 后走方
	public static final int SIDE_WATCHER = (2);// 旁观者

	private String id;
	private String nickName;

	/**
	 * Starts at -1 until setDeskId is called.
	 */
	private int deskId = -1;// 桌号
	private int side = SIDE_NONE;// 落子方， FIRST (0) / SECOND (1)

	private int win;
	private int lost;
	private int draw;

	private boolean ready = false;// 准备

	private final int chessType;

	/**
	 * userName becomes the id that equals compares.
	 */
	public Entity(String userName, int chessType) {
		this.id = userName;
		this.chessType = chessType;
	}

	public void addDraw() {
		draw++;
	}

	public void addLost() {
		lost++;
	}

	public void addWin() {
		win++;
	}

	/**
	 * Swaps only between first and second mover; SIDE_NONE and SIDE_WATCHER stay unchanged.
	 */
	public void changeSide() {
		if (side == SIDE_FIRST) {
			side = SIDE_SECOND;
		} else if (side == SIDE_SECOND) {
			side = SIDE_FIRST;
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof Entity) {
			Entity en = (Entity) obj;
			// Called on the other entity's id, so a null id there throws NullPointerException.
			result = en.getId().equals(getId());
		}
		return result;
	}

	@Override
	public int hashCode() {
		// From the id alone, as equals compares only the id.
		return id == null ? 0 : id.hashCode();
	}

	public int getDeskId() {
		return deskId;
	}

	public int getDraw() {
		return draw;
	}

	public String getId() {
		return id;
	}

	public int getLost() {
		return lost;
	}

	public String getNickName() {
		return nickName;
	}

	public int getSide() {
		return side;
	}

	public int getType() {
		return chessType;
	}

	public int getWin() {
		return win;
	}

	public boolean isReady() {
		return ready;
	}

	public void setDeskId(int deskId) {
		this.deskId = deskId;
	}

	public void setDraw(int draw) {
		this.draw = draw;
	}

	public void setLost(int lost) {
		this.lost = lost;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public void setWin(int win) {
		this.win = win;
	}

	@Override
	public String toString() {
		// Leaves out the nick name, draw count and ready flag; for example an entity "a" of type 2
		// not yet seated prints Entity:(id:a,type:2,desk:-1,side:-1,win:0,lost:0).
		StringBuilder buf = new StringBuilder();
		buf.append("Entity");
		buf.append(":(");
		buf.append("id:" + getId());
		buf.append(",");
		buf.append("type:" + chessType);
		buf.append(",");
		buf.append("desk:" + deskId);
		buf.append(",");
		buf.append("side:" + side);
		buf.append(",");
		buf.append("win:" + getWin());
		buf.append(",");
		buf.append("lost:" + getLost());
		buf.append(")");
		return buf.toString();
	}
}
