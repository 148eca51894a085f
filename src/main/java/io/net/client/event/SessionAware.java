package io.net.client.event;

import io.a.client.session.Session;

public interface SessionAware {
    void setSession(Session session);
}
