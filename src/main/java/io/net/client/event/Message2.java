package io.net.client.event;

/**
 * An event passed through a session: its type and what it carries.
 */
public interface Message2 {
    int getType();

    Object getSource();
}
