/*
 * Collects the fields for a SessionImpl; only the id can be set through a method. The SessionImpl
 * constructor calls applyDefaults, which fills in a new listener registry, an empty attribute map
 * and the default policy for any that are null, and stamps the creation time. The fields are
 * package-visible so SessionImpl can read them directly.
 */
package io.transport.client.session.impl;

import io.net.client.communication.SessionPolicy;
import io.net.client.event.ListenerRegistry;
import io.transport.client.session.Session;

import java.util.HashMap;
import java.util.Map;

public final class SessionBuilder {
	Object id = null;
	ListenerRegistry dispatcher = null;
	Map<String, Object> attributes = null;
	long creationTime = 0;
	private long timeout = 0;
	boolean autoRead = true;
	private volatile boolean closed = false;
	private boolean started = false;
	SessionPolicy settings = null;

	public SessionBuilder() {
	}

	public final SessionBuilder withId(Object id) {
		this.id = id;
		return this;
	}

	/**
	 * Each call gives a new session, but once defaults are set, sessions built from one builder
	 * share its registry and attribute map.
	 */
	public final Session build() {
		return new SessionImpl(this);
	}

	protected final void applyDefaults() {
		if (this.dispatcher == null) {
			this.dispatcher = new ListenerRegistry();
		}
		if (this.attributes == null) {
			this.attributes = new HashMap<String, Object>();
		}
		if (this.settings == null) {
			this.settings = SessionPolicy.DEFAULT;
		}
		this.creationTime = System.currentTimeMillis();
	}
}
