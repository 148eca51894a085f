package com.valririo;

import com.valririo.network.client.ChessClient;

/**
 * The network client shared by the network screens; null when no login runs or holds.
 */
public final class ClientHolder {
	public static ChessClient client;

	private ClientHolder() {
	}
}
