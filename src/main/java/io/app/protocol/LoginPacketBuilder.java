/*
 * Collects login fields through chained setters and creates a LoginPacket with build. The packet
 * constructor calls validate, which rejects a null username, password or connectionKey. When no
 * serverAddress is set, validate builds one from host and port. The LoginPacket constructor reads
 * the package-private fields directly, so their names must stay in step with it.
 */
package io.app.protocol;

import java.net.InetSocketAddress;

public final class LoginPacketBuilder {

    String username;
    String password;
    String connectionKey;
    private String host;
    /**
     * Boxed so that null means unset; any value passed to setPort, including 0, counts as set.
     */
    private Integer port;
    InetSocketAddress serverAddress;
    InetSocketAddress udpServerAddress;

    public final LoginPacket build() {

        return new LoginPacket(this);
    }

    public final LoginPacketBuilder setPort(int port) {

        this.port = port;
        return this;
    }

    public final LoginPacketBuilder setUsername(String username) {

        this.username = username;
        return this;
    }

    public final LoginPacketBuilder setPassword(String password) {

        this.password = password;
        return this;
    }

    protected final void validate() {

        if (username == null) {

            throw new IllegalArgumentException("Username cannot be null");
        }

        if (password == null) {

            throw new IllegalArgumentException("Password cannot be null");
        }

        if (connectionKey == null) {

            throw new IllegalArgumentException("ConnectionKey cannot be null");
        }

        // An explicit serverAddress takes precedence; otherwise host and port are both required.
        // port is null only if setPort was never called.
        if (serverAddress == null && (host == null || port == null)) {

            throw new IllegalArgumentException("tcpServerAddress cannot be null");
        } else if (serverAddress == null) {

            // The InetSocketAddress constructor attempts to resolve the host and throws
            // IllegalArgumentException for a port outside 0 to 65535.
            serverAddress = new InetSocketAddress(host, port);
        }
    }

    public final LoginPacketBuilder setConnectionKey(String loginKey) {

        this.connectionKey = loginKey;
        return this;
    }

    public final LoginPacketBuilder setHost(String host) {

        this.host = host;
        return this;
    }
}
