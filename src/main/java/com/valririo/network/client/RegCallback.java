package com.valririo.network.client;

/**
 * Receives the registration result byte from the server, -1 when the wait for a connection was
 * interrupted, or RESULT_ERROR_NO_CONNECT when there is no connection to send on.
 */
public interface RegCallback {

	void onRegResult(int result);
}
