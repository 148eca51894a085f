/*
 * Marker for messaging events; adds nothing to Event's type and source.
 */
package io.messaging.client.message;

import io.net.client.event.Event;

public interface Message extends Event {
}
