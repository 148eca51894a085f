/*
 * One table's id and its two seated players, with game settings attached later through
 * setGameInfo; gameInfo stays null until then.
 */
package com.valririo.network.common;

import java.io.Serializable;

public class DeskInfo implements Serializable {
	private static final long serialVersionUID = 7445680665555564511L;
	public int deskId;
	public Entity player1;
	public Entity player2;
	public GameInfo gameInfo;

	public DeskInfo(int deskId, Entity player1, Entity player2) {
		this.deskId = deskId;
		this.player1 = player1;
		this.player2 = player2;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}
}
