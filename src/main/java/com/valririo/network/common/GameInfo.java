/*
 * Base game settings shared by each game type: table id, chess type and status. Its move methods
 * do nothing and getMoves returns null, so subclasses that keep moves override them.
 */
package com.valririo.network.common;

import java.io.Serializable;

public class GameInfo implements Serializable {
	private static final long serialVersionUID = 2368805921599147327L;
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_FINISH = 2;

	public int deskId;
	public int chessType;
	public int status = STATUS_IDLE;

	public void addMove(Object move) {

	}

	public void copy(GameInfo info) {
		this.deskId = info.deskId;
		this.chessType = info.chessType;
		this.status = info.status;
	}

	@Override
	public boolean equals(Object obj) {
		// Any GameInfo counts as equal here; the subclasses narrow this.
		return (obj instanceof GameInfo);
	}

	public Serializable getMoves() {
		return null;
	}

	public void reset() {

	}

	public void undoMove(Object move) {

	}
}
