/*
 * Lets a listener be given the session it belongs to.
 */
package io.net.client.event;

import io.transport.client.session.Session;

public interface SessionAware {
    void setSession(Session session);
}
