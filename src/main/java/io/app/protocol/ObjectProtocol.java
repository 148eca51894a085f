package io.app.protocol;

import io.transport.client.session.Session;
import io.app.listener.ResponseListener;
import io.net.client.communication.ChannelContext;
import io.net.client.handlers.netty.EventCodec;

/**
 * Switches a session's connection to the object protocol: event bodies become Java objects.
 */
public final class ObjectProtocol implements ResponseListener {
    public static final ObjectProtocol INSTANCE = new ObjectProtocol();

    private ObjectProtocol() {
    }

    @Override
    public void onResponse(Session session) {
        LoginPacket.getPipeline((ChannelContext) session.getWriteHandler())
                .replace("codec", "codec", new EventCodec(session, true));
    }
}
