package com.valririo.network.client;

/**
 * Receives the registration result byte from the server, or -1 when the wait for a connection was
 * interrupted.
 */
public interface RegCallback {

	void onRegResult(int result);
}
