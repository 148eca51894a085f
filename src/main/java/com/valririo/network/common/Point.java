package com.valririo.network.common;

import java.io.Serializable;

/**
 * A board point of a move list, 0-based.
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
