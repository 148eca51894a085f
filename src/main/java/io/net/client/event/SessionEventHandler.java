/*
 * Base listener that takes every event and routes it by type to an overridable hook; only onDataIn
 * must be written.
 */
package io.net.client.event;

import io.transport.client.session.Session;

/**
 * Gets every event of its session and calls the hook of its type; a network message (29) is sent
 * to the server through the session's write handler.
 */
public abstract class SessionEventHandler implements SessionEventListener, SessionAware {
    protected Session session;

    /**
     * Type 0 makes ListenerRegistry deliver all events here.
     */
    @Override
    public int getEventType() {
        return 0;
    }

    @Override
    public void setSession(Session session) {
        this.session = session;
    }

    @Override
    public void onEvent(Event message) {
        // Types without a case fall to default and are ignored.
        switch (message.getType()) {
        case 6: onConnectFailed(message); break;
        case 11: onLoginSuccess(message); break;
        case 12: onLoginFailure(message); break;
        case 24: onGameRoomJoin(message); break;
        case 26: onStart(message); break;
        case 27: onStop(message); break;
        case 28: onDataIn(message); break;
        // An outgoing message is handed as it is to the session's write handler; with no session
        // or no write handler, it is dropped without error.
        case 29:
            if (session != null && session.getWriteHandler() != null) {
                session.getWriteHandler().sendMessage(message);
            }
            break;
        case 34: onDisconnect(message); break;
        default: break;
        }
    }

    public void onConnectFailed(Event message) {
    }

    public void onLoginSuccess(Event message) {
    }

    public void onLoginFailure(Event message) {
    }

    public void onGameRoomJoin(Event message) {
    }

    public void onStart(Event message) {
    }

    public void onStop(Event message) {
    }

    /**
     * The only abstract hook; incoming network messages (29) arrive here as type 28, because
     * EventCodec maps them.
     */
    public abstract void onDataIn(Event message);

    public void onDisconnect(Event message) {
    }
}
