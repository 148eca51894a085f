/*
 * Serializable message wrapper: the sending entity, a command and sub-command pair, and a payload
 * that may be any Serializable value.
 */
package com.valririo.network.common;

import java.io.Serializable;

public class GameData implements Serializable {
	private static final long serialVersionUID = 1L;
	public Entity entity;
	public int cmd;
	public int subCmd;
	public Serializable value;

	public GameData(Entity entity, int cmd, int subCmd, Serializable obj) {
		this.entity = entity;
		this.cmd = cmd;
		this.subCmd = subCmd;
		this.value = obj;
	}
}
