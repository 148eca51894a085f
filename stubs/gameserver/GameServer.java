/*
 * Listens on two loopback ports picked by the system, one for registration and one for login,
 * handling each connection on its own daemon thread and closing it when its handler returns or
 * throws. Registration fills an in-memory user table shared by both sides. Login accepts a stored
 * password, or any name starting with "guest" with password "guest". It then answers only
 * desk-list requests, each time with a copy of the two fixed desks, and skips frames of other
 * types.
 */
package gameserver;

import com.valririo.network.common.DeskInfo;
import com.valririo.network.common.Entity;
import com.valririo.network.common.GameData;
import com.valririo.network.common.PlayCommands;

import io.netty.handler.codec.serialization.ObjectDecoderInputStream;
import io.netty.handler.codec.serialization.ObjectEncoderOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the game's server (not the real server): on 127.0.0.1 it serves registration
 * (cmd 1968, its own user table) and login (frames of u16 length | type byte | body: login 8,
 * success 11, failure 12, START 26, then Java-object network messages 29 answering the desk list
 * with its desks).
 */
public final class GameServer {
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final ArrayList<DeskInfo> desks = new ArrayList<DeskInfo>();
    public final int regPort;
    public final int loginPort;

    public GameServer() throws IOException {
        desks.add(new DeskInfo(1, new Entity("ann", Entity.TYPE_GOBANG), null));
        desks.add(new DeskInfo(2, new Entity("bob", Entity.TYPE_GOBANG), new Entity("cy", Entity.TYPE_GOBANG)));
        regPort = listen(true);
        loginPort = listen(false);
    }

    private int listen(final boolean registration) throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        daemon(new Runnable() {
                            public void run() {
                                try {
                                    if (registration) {
                                        register(socket);
                                    } else {
                                        login(socket);
                                    }
                                } catch (Exception e) {
                                    // the client went away
                                } finally {
                                    try {
                                        socket.close();
                                    } catch (IOException e) {
                                        // already closed
                                    }
                                }
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return server.getLocalPort();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "gameserver");
        t.setDaemon(true);
        t.start();
    }

    private static String str(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** int32 1968 | u8 1 | name | password | nickname | email; answers 1968 | 2 | 0 added, 1 exists. */
    void register(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        while (true) {
            int cmd = in.readInt();
            in.readByte();
            String name = str(in);
            String password = str(in);
            str(in);
            str(in);
            boolean added = users.putIfAbsent(name, password) == null;
            // one write: the client reads the 6-byte answer from a single read
            out.write(new byte[] {(byte) (cmd >> 24), (byte) (cmd >> 16), (byte) (cmd >> 8), (byte) cmd, 2,
                (byte) (added ? 0 : 1)});
            out.flush();
        }
    }

    void login(Socket socket) throws IOException, ClassNotFoundException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        DataInputStream login = new DataInputStream(new ByteArrayInputStream(frame(in)));
        if (login.readByte() != 8 || login.readByte() != 1) {
            return;
        }
        String name = str(login);
        String password = str(login);
        boolean guest = name.startsWith("guest") && password.equals("guest");
        if (!guest && !password.equals(users.get(name))) {
            send(out, 12, null);
            return;
        }
        send(out, 11, null);
        send(out, 26, null);
        while (true) {
            byte[] frame = frame(in);
            if (frame[0] != 29) {
                continue;
            }
            GameData request = (GameData) new ObjectDecoderInputStream(
                    new ByteArrayInputStream(frame, 1, frame.length - 1), GameServer.class.getClassLoader())
                    .readObject();
            if (request.cmd == PlayCommands.DESK_LIST) {
                send(out, 29, new GameData(request.entity, PlayCommands.DESK_LIST, 2, new ArrayList<DeskInfo>(desks)));
            }
        }
    }

    private static byte[] frame(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readUnsignedShort()];
        in.readFully(frame);
        return frame;
    }

    private static void send(DataOutputStream out, int type, Serializable body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(type);
        if (body != null) {
            ObjectEncoderOutputStream objects = new ObjectEncoderOutputStream(bytes);
            objects.writeObject(body);
            objects.flush();
        }
        out.writeShort(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }
}
