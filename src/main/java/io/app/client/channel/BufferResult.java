package io.app.client.channel;

/**
 * An encoded body, written as it is after the event type.
 */
public final class BufferResult<T> {
    private final T buffer;

    public BufferResult(T buffer) {
        this.buffer = buffer;
    }

    public T getBuffer() {
        return buffer;
    }
}
