package com.valririo.network.client;

import com.valririo.network.common.DeskInfo;

import java.util.HashMap;

/**
 * Listener for ChessClient session outcomes. It is called from ChessSessionEventHandler.
 */
public interface ClientCallback {

	void onLoginResult(boolean success);
	
	void onDisconnect();
	
	void onConnectFailed();

	/**
	 * The desk table after a desk list or desk change from the server.
	 */
	void onDeskList(HashMap<Integer, DeskInfo> desks);
}
