/*
 * Receives board input; key presses arrive as the type with a null msg.
 */
package com.valririo.gobang;

public interface DataReceiver {
	void onMessage(int type, byte[] msg);
}
