package com.valririo.network.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valririo.network.common.DeskInfo;
import com.valririo.network.common.Entity;
import com.valririo.network.common.GameData;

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

/** The login session's wire format, checked byte by byte against a plain socket. */
@RunWith(RobolectricTestRunner.class)
public class ChessClientWireTest {

    private static byte[] frame(DataInputStream in) throws Exception {
        byte[] f = new byte[in.readUnsignedShort()];
        in.readFully(f);
        return f;
    }

    @Test
    public void logsInSwitchesToObjectsAndFillsTheDeskTable() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("gobang.server.port", String.valueOf(server.getLocalPort()));
            ChessClient client = new ChessClient(Entity.TYPE_GOBANG,
                    new String[] {"alice", "secret", "GobangGameRoom", "127.0.0.1"}, null);
            server.setSoTimeout(10000);
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                ByteArrayOutputStream login = new ByteArrayOutputStream();
                login.write(new byte[] {8, 1, 0, 5});
                login.write("alice".getBytes(StandardCharsets.UTF_8));
                login.write(new byte[] {0, 6});
                login.write("secret".getBytes(StandardCharsets.UTF_8));
                login.write(new byte[] {0, 14});
                login.write("GobangGameRoom".getBytes(StandardCharsets.UTF_8));
                assertArrayEquals(login.toByteArray(), frame(in));

                out.write(new byte[] {0, 1, 11, 0, 1, 26});
                byte[] request = frame(in);
                assertEquals(29, request[0]);
                GameData asked = (GameData) new ObjectDecoderInputStream(
                        new ByteArrayInputStream(request, 1, request.length - 1)).readObject();
                assertEquals(11, asked.cmd);
                assertEquals("alice", asked.entity.getId());
                assertEquals(Entity.TYPE_GOBANG, asked.entity.getType());

                ArrayList<DeskInfo> desks = new ArrayList<DeskInfo>();
                desks.add(new DeskInfo(4, new Entity("bob", Entity.TYPE_GOBANG), null));
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(29);
                ObjectEncoderOutputStream objects = new ObjectEncoderOutputStream(reply);
                objects.writeObject(new GameData(null, 11, 2, desks));
                objects.flush();
                out.writeShort(reply.size());
                reply.writeTo(out);
                out.flush();
                long end = System.currentTimeMillis() + 10000;
                while (client.getDesks().isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                assertTrue(client.getDesks().containsKey(4));
            }
        }
    }
}
