/*
 * Watches the session until the start event, then switches it to the object protocol and removes
 * itself, so the switch happens once per session. The entity it creates is the one
 * ChessSessionEventHandler compares incoming senders against.
 */
package com.valririo.network.client;

import android.util.Log;

import com.belralor.util.MessageFactory;
import com.valririo.network.common.Entity;
import com.valririo.network.common.GameData;
import com.valririo.network.common.PlayCommands;

import io.transport.client.session.Session;
import io.app.protocol.ObjectProtocol;
import io.net.client.event.Event;
import io.net.client.event.StartEventHandler;

/**
 * On event 26 it builds the local Entity from userName and entityKind, then sends a command 11
 * GameData carrying it.
 */
final class ProtocolSwitchHandler extends StartEventHandler {

	private ChessClient client;

	ProtocolSwitchHandler(final ChessClient client, final Session session) {
		super(session);
		this.client = client;
	}

	@Override
	final public void onEvent(Event message) {
		Log.i("ChessClient", "onEvent() " + message.toString());
		switch (message.getType()) {
		case 26:
			Log.i("ChessClient", "Received start event, going to change protocol");
			client.session.respondTo(ObjectProtocol.INSTANCE);
			// The protocol is switched before anything is sent, so the desk list request below
			// goes out with the object protocol.
			client.session.removeListener(this);

			// The entity is set before the request is sent, so a reply naming it can be recognised
			// as this client's.
			client.entity = new Entity(client.userName, client.entityKind);

			client.session.accept(MessageFactory
					.buildReliableMessage(new GameData(client.entity,
							PlayCommands.DESK_LIST,
							PlayCommands.REQUEST, 0)));

			break;
		}
	}

}
