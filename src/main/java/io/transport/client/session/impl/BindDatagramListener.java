/*
 * Session listener for events whose type is 26. On the first such event it binds the UDP client to
 * the session using the datagram channel made in Connector.start, then removes itself so the bind
 * runs once. Host-lookup or interrupt errors from the bind are rethrown unchecked, and the
 * listener stays registered in that case.
 */
package io.transport.client.session.impl;

import io.net.client.event.Event;
import io.net.client.event.SessionEventListener;
import io.transport.client.session.Session;
import io.netty.channel.socket.DatagramChannel;

import java.net.UnknownHostException;

final class BindDatagramListener implements SessionEventListener {
	private Connector connector;
	private final Session session;
	private final DatagramChannel channel;

	BindDatagramListener(Connector connector, Session session,
			DatagramChannel datagramChannel) {
		this.connector = connector;
		this.session = session;
		this.channel = datagramChannel;
	}

	@Override
	public final int getEventType() {
		return 26;
	}

	@Override
	public final void onEvent(Event message) {
		try {
			connector.udpClient.bind(session, channel);
			session.removeListener(this);
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
