package io.transport.client.session;

import io.net.client.communication.ResourceHandler;
import io.net.client.communication.SessionPolicy;
import io.net.client.event.Event;
import io.net.client.event.SessionEventListener;
import io.app.listener.ResponseListener;

/**
 * Connection state shared by the network layer and the app: attributes, event listeners and the
 * write handlers (TCP and UDP).
 */
public interface Session {
    Object getAttribute(String name);

    void setUdpWriteHandler(ResourceHandler udpWriteHandler);

    /**
     * Passes a message to the registered listeners; the implementation ignores it once closed.
     */
    void accept(Event m);

    void addListener(SessionEventListener listener);

    /**
     * Calls the listener back with this session.
     */
    void respondTo(ResponseListener actor);

    void setAttribute(String name, Object value);

    void setAutoRead(boolean autoReadOn);

    boolean isAutoRead();

    void setWriteHandler(ResourceHandler writeResourceHandler);

    void removeListener(SessionEventListener listener);

    boolean isClosed();

    void close();

    ResourceHandler getUdpWriteHandler();

    ResourceHandler getWriteHandler();

    SessionPolicy getSettings();
}
