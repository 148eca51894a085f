package io.net.client.communication;

/**
 * Sends messages over one connection.
 */
public interface ResourceHandler {
    void sendMessage(Object message);

    void close();
}
