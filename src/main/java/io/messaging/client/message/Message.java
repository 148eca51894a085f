package io.messaging.client.message;

import io.net.client.event.Message2;

public interface Message extends Message2 {
}
