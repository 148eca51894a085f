/*
 * Holds a session's listeners and hands each event to those of its type, or to every listener of
 * type 0.
 */
package io.net.client.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners may remove themselves while an event is dispatched; after close events are dropped.
 */
public final class ListenerRegistry {
    /**
     * Iteration runs over a snapshot, so removing during dispatch throws no
     * ConcurrentModificationException, but a listener removed mid-dispatch still gets the current
     * event.
     */
    private final List<SessionEventListener> listeners = new CopyOnWriteArrayList<SessionEventListener>();
    private volatile boolean closed;

    public void addListener(SessionEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Event message) {
        for (SessionEventListener listener : listeners) {
            // Checked before each listener, so a close() during dispatch stops the remaining ones.
            if (closed) {
                return;
            }
            if (listener.getEventType() == 0 || listener.getEventType() == message.getType()) {
                listener.onEvent(message);
            }
        }
    }

    public void close() {
        closed = true;
        listeners.clear();
    }
}
