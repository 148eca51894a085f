package io.net.client.event;

/**
 * An event passed through a session: its type and what it carries.
 */
public interface Event {
    int getType();

    Object getSource();
}
