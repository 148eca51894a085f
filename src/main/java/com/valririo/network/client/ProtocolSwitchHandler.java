package com.valririo.network.client;

import android.util.Log;

import com.belralor.util.MessageFactory;
import com.valririo.network.common.Entity;
import com.valririo.network.common.GameData;

/**
 * On event 26 it builds the local Entity from serverHost and entityKind, then sends a command 11
 * GameData carrying it.
 */
final class ProtocolSwitchHandler extends io.a.a.c.a.d {

	private ChessClient client;

	ProtocolSwitchHandler(final ChessClient client, final io.a.a.a.a_2 session) {
		super(session);
		this.client = client;
	}

	@Override
	final public void onEvent(io.a.a.c.a_2 message) {
		Log.i("ChessClient", "onEvent() " + message.toString());
		switch (message.a()) {
		case 26:
			Log.i("ChessClient", "Received start event, going to change protocol");
			client.session.a(io.a.a.e.a.a_2.a);
			client.session.b(this);

			// Until this runs or a self message arrives, getEntity() returns null.
			client.entity = new Entity(client.serverHost, client.entityKind);

			io.a.a.c.d gdm = MessageFactory
					.create(new GameData(client.entity,
							11,
							1, 0));

			client.session.a(gdm);

			break;
		}
	}

}
