/*
 * The two delivery modes an Envelope can be given: RELIABLE and FAST.
 */
package io.messaging.client.qos;

public enum QualityOfService {
    RELIABLE, FAST
}
