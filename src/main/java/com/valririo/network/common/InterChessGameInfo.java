/*
 * Chess settings reuse the Chinese chess fields and move list; equality additionally requires the
 * other object to be of this class.
 */
package com.valririo.network.common;

public class InterChessGameInfo extends ChineseChessGameInfo {
	private static final long serialVersionUID = -3048114431583900184L;

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof InterChessGameInfo) {
			result = super.equals(obj);
		}
		return result;
	}

	@Override
	public void reset() {
		// moves are not cleared
	}
}
