/*
 * A session that keeps attributes in a map, routes events through a listener registry and holds
 * the TCP and UDP write handlers the connector sets. Once closed, it drops incoming events, closes
 * the registry and both handlers, and clears the handlers. Equality and hash use only the id, so
 * two sessions with equal ids count as the same.
 */
package io.transport.client.session.impl;

import io.net.client.communication.ResourceHandler;
import io.net.client.communication.SessionPolicy;
import io.net.client.event.ListenerRegistry;
import io.net.client.event.Event;
import io.net.client.event.SessionEventListener;
import io.app.listener.ResponseListener;
import io.transport.client.session.Session;

import java.util.Map;

public final class SessionImpl implements Session {
	private Object id;
	private ListenerRegistry dispatcher;
	private Map<String, Object> attributes;
	private boolean autoRead;
	private volatile boolean closed;
	private ResourceHandler writeHandler;
	private ResourceHandler udpWriteHandler;
	private SessionPolicy settings;

	protected SessionImpl(SessionBuilder builder) {
		// Defaults must be applied before copying. Otherwise a builder holding only an id would
		// leave the registry and map null, and the first accept or getAttribute would throw.
		builder.applyDefaults();
		this.id = builder.id;
		this.dispatcher = builder.dispatcher;
		this.attributes = builder.attributes;
		this.autoRead = builder.autoRead;
		this.closed = false;
		this.settings = builder.settings;
	}

	@Override
	public final Object getAttribute(String name) {
		return this.attributes.get(name);
	}

	@Override
	public final void setUdpWriteHandler(ResourceHandler udpWriteHandler) {
		this.udpWriteHandler = udpWriteHandler;
	}

	@Override
	public final void accept(Event m) {
		// After close, events are dropped rather than dispatched to the closed registry.
		if (closed)
			return;
		dispatcher.dispatch(m);
	}

	@Override
	public final void addListener(SessionEventListener listener) {
		dispatcher.addListener(listener);
	}

	@Override
	public final void respondTo(ResponseListener actor) {
		actor.onResponse(this);
	}

	@Override
	public final void setAttribute(String name, Object value) {
		this.attributes.put(name, value);
	}

	@Override
	public final void setAutoRead(boolean autoReadOn) {
		this.autoRead = autoReadOn;
	}

	@Override
	public final boolean isAutoRead() {
		return autoRead;
	}

	@Override
	public final void setWriteHandler(ResourceHandler writeResourceHandler) {
		this.writeHandler = writeResourceHandler;
	}

	@Override
	public final void removeListener(SessionEventListener listener) {
		dispatcher.removeListener(listener);
	}

	@Override
	public final boolean isClosed() {
		return closed;
	}

	@Override
	public final void close() {
		// Set first, and volatile, so an accept on another thread stops dispatching before
		// listeners and handlers are torn down.
		closed = true;
		dispatcher.close();
		// Nulling the handlers makes a second close skip them and makes the getters return null
		// afterwards.
		if (writeHandler != null) {
			writeHandler.close();
			writeHandler = null;
		}
		if (udpWriteHandler != null) {
			udpWriteHandler.close();
			udpWriteHandler = null;
		}
	}

	@Override
	public final ResourceHandler getUdpWriteHandler() {
		return udpWriteHandler;
	}

	@Override
	public final ResourceHandler getWriteHandler() {
		return writeHandler;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SessionImpl other = (SessionImpl) obj;
		// A null id equals only another null id. Ids from Connector.newSession are distinct
		// counter values, so those sessions never compare equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public final SessionPolicy getSettings() {
		return settings;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Matches equals by using only the id: the result is 31 plus the id's hash, or 31 when the
		// id is null.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
}
