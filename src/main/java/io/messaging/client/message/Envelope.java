package io.messaging.client.message;

import io.messaging.client.qos.QualityOfService;

/**
 * A message for the server, sent with its quality of service.
 */
public interface Envelope extends Message {
    void setQos(QualityOfService qos);
}
