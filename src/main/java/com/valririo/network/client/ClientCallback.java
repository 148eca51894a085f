package com.valririo.network.client;

/**
 * Listener for ChessClient session outcomes. It is called from ChessSessionEventHandler.
 */
public interface ClientCallback {

	void onLoginResult(boolean success);
	
	void onDisconnect();
	
	void onConnectFailed();
}
