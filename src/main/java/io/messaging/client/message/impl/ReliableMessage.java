/*
 * Wraps any message as a type 29 envelope that keeps its payload and, for a MessageBody, its
 * timestamp.
 */
package io.messaging.client.message.impl;

import io.messaging.client.message.Envelope;
import io.messaging.client.message.Message;
import io.messaging.client.qos.QualityOfService;

/**
 * A network message (type 29) carrying the payload of the message it wraps.
 */
public class ReliableMessage extends MessageBody implements Envelope {
    private QualityOfService qos;

    public ReliableMessage(Message message) {
        setType(29);
        setPayload(message.getSource());
        // Other Message types give no timestamp, so it stays 0.
        if (message instanceof MessageBody) {
            setTimestamp(((MessageBody) message).timestamp);
        }
    }

    @Override
    public void setQos(QualityOfService qos) {
        this.qos = qos;
    }
}
