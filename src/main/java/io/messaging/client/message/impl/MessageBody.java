/*
 * Mutable event whose type and payload are set after construction; getSource returns the payload,
 * and toString shows both.
 */
package io.messaging.client.message.impl;

import io.messaging.client.message.Message;

public class MessageBody implements Message {
    private Object payload;
    private int type;
    /**
     * Package-private with no getter so ReliableMessage can copy it when wrapping.
     */
    long timestamp;

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Object getSource() {
        return payload;
    }

    @Override
    public String toString() {
        return "Message(type:" + type + ", " + payload + ")";
    }
}
