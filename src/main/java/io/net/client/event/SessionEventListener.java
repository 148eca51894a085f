package io.net.client.event;

/**
 * Gets the session's events of its type; type 0 gets every event.
 */
public interface SessionEventListener {
    int getEventType();

    void onEvent(Event message);
}
