/*
 * Plays the server side of a loopback socket against the client. One test compares the client's
 * login frame byte for byte, answers with two one-byte frames, decodes the client's object request
 * and replies with a desk list that must appear in getDesks. Another starts two sessions on one
 * Connector and checks that an event on the second connection reaches the second session's
 * listener. The last checks that ClientInboundHandler releases a registration reply buffer.
 */
package com.valririo.network.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valririo.gobang.Host;
import com.valririo.network.common.DeskInfo;
import com.valririo.network.common.Entity;
import com.valririo.network.common.GameData;

import io.transport.client.session.Session;
import io.transport.client.session.impl.Connector;
import io.app.protocol.LoginPacketBuilder;
import io.net.client.event.Event;
import io.net.client.event.SessionEventListener;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.serialization.ObjectDecoderInputStream;
import io.netty.handler.codec.serialization.ObjectEncoderOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The client's wire formats: the login session checked byte by byte against a plain socket. */
@RunWith(RobolectricTestRunner.class)
public class ChessClientWireTest {

    /**
     * Reads one frame: an unsigned big-endian two-byte length, then that many bytes, returned
     * without the prefix; the bytes 0, 1, 11 give {11}.
     */
    private static byte[] frame(DataInputStream in) throws Exception {
        byte[] f = new byte[in.readUnsignedShort()];
        in.readFully(f);
        return f;
    }

    @Test
    public void logsInSwitchesToObjectsAndFillsTheDeskTable() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Set before the client is built, because the accept below only succeeds if the client
            // connects to this port.
            System.setProperty("gobang.server.port", String.valueOf(server.getLocalPort()));
            ChessClient client = new ChessClient(Entity.TYPE_GOBANG,
                    new String[] {"alice", "secret", "GobangGameRoom", "127.0.0.1"}, null);
            server.setSoTimeout(10000);
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // Expected login body: type 8, then 1, then each string as a two-byte big-endian
                // length and its UTF-8 bytes, so 0,5 for alice, 0,6 for secret and 0,14 for
                // GobangGameRoom.
                ByteArrayOutputStream login = new ByteArrayOutputStream();
                login.write(new byte[] {8, 1, 0, 5});
                login.write("alice".getBytes(StandardCharsets.UTF_8));
                login.write(new byte[] {0, 6});
                login.write("secret".getBytes(StandardCharsets.UTF_8));
                login.write(new byte[] {0, 14});
                login.write("GobangGameRoom".getBytes(StandardCharsets.UTF_8));
                assertArrayEquals(login.toByteArray(), frame(in));

                // Two frames of one byte each, types 11 then 26; the test expects the client's
                // type-29 request to follow them.
                out.write(new byte[] {0, 1, 11, 0, 1, 26});
                byte[] request = frame(in);
                // Type 29 marks an object message: the bytes after it are a Netty-encoded
                // GameData, hence the decode starting at offset 1.
                assertEquals(29, request[0]);
                GameData asked = (GameData) new ObjectDecoderInputStream(
                        new ByteArrayInputStream(request, 1, request.length - 1)).readObject();
                assertEquals(11, asked.cmd);
                assertEquals("alice", asked.entity.getId());
                assertEquals(Entity.TYPE_GOBANG, asked.entity.getType());

                ArrayList<DeskInfo> desks = new ArrayList<DeskInfo>();
                desks.add(new DeskInfo(4, new Entity("bob", Entity.TYPE_GOBANG), null));
                // The reply mirrors that layout; its length prefix counts the type byte plus the
                // encoded object, so it is written only once the object is in the buffer.
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(29);
                ObjectEncoderOutputStream objects = new ObjectEncoderOutputStream(reply);
                objects.writeObject(new GameData(null, 11, 2, desks));
                objects.flush();
                out.writeShort(reply.size());
                reply.writeTo(out);
                out.flush();
                long end = System.currentTimeMillis() + 10000;
                // The client handles the reply on its own thread, so the table is polled for up to
                // 10 s.
                while (client.getDesks().isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                assertTrue(client.getDesks().containsKey(4));
                assertTrue(new HashSet<Entity>(Arrays.asList(client.getDesks().get(4).player1))
                        .contains(new Entity("bob", Entity.TYPE_GOBANG)));
            }
        }
    }

    /**
     * Queues the type of every event handed to the listener; callers poll with a timeout because
     * events may arrive on another thread.
     */
    private static BlockingQueue<Integer> events(Session session) {
        final BlockingQueue<Integer> types = new LinkedBlockingQueue<Integer>();
        session.addListener(new SessionEventListener() {
            public int getEventType() {
                return 0;
            }

            public void onEvent(Event message) {
                types.add(message.getType());
            }
        });
        return types;
    }

    @Test
    public void aSecondSessionOnOneConnectorGetsItsOwnEventsFromTheGivenPort() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            Connector connector = new Connector(new LoginPacketBuilder().setUsername("alice")
                    .setPassword("secret").setConnectionKey("GobangGameRoom").setHost("127.0.0.1")
                    .setPort(server.getLocalPort()).build());
            // The second session gets its listener before anything starts, so none of its events
            // come before the listener exists.
            Session second = Connector.newSession();
            BlockingQueue<Integer> secondEvents = events(second);
            connector.start(Connector.newSession());
            // Accepting the first connection before starting the second session makes the next
            // accept return the second session's socket.
            try (Socket first = server.accept()) {
                connector.start(second);
                try (Socket s = server.accept()) {
                    // A one-byte type-11 frame sent only on the second socket; its event must
                    // reach the second session's listener.
                    s.getOutputStream().write(new byte[] {0, 1, 11});
                    assertEquals(Integer.valueOf(11), secondEvents.poll(10, TimeUnit.SECONDS));
                }
            }
        }
    }

    @Test
    public void aRegistrationReplyIsReleased() {
        Host.network();
        EmbeddedChannel channel = new EmbeddedChannel(new ClientInboundHandler(NetworkClient.getInstance()));
        // Six bytes in the reply layout that GameServer.register writes: the int command,
        // sub-command 2 and result byte 0.
        ByteBuf reply = Unpooled.wrappedBuffer(new byte[] {0, 0, 7, (byte) 0xB0, 2, 0});
        channel.writeInbound(reply);
        // wrappedBuffer starts with a reference count of 1, so 0 here means the handler released
        // the buffer after reading it.
        assertEquals(0, reply.refCnt());
    }
}
