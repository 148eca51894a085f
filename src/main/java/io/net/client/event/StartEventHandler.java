/*
 * Base for listeners that get only type 26 events, bound at construction to a fixed session.
 */
package io.net.client.event;

import io.transport.client.session.Session;

/**
 * Listens for the server's START event (26).
 */
public abstract class StartEventHandler implements SessionEventListener {
    protected final Session session;

    protected StartEventHandler(Session session) {
        this.session = session;
    }

    @Override
    public int getEventType() {
        return 26;
    }
}
