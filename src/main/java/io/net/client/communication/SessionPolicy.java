package io.net.client.communication;

/**
 * A session's reconnect policy; only the default exists.
 */
public enum SessionPolicy {
    DEFAULT
}
