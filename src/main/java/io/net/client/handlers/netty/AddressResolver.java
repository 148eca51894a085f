/*
 * Returns a resolved address unchanged; an unresolved one is rebuilt from its host and port, which
 * makes a new lookup, and UnknownHostException is thrown if that lookup still fails.
 */
package io.net.client.handlers.netty;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public final class AddressResolver {
    private AddressResolver() {
    }

    public static InetSocketAddress resolve(InetSocketAddress address) throws UnknownHostException {
        if (address.isUnresolved()) {
            address = new InetSocketAddress(address.getHostString(), address.getPort());
            if (address.isUnresolved()) {
                throw new UnknownHostException(address.getHostString());
            }
        }
        return address;
    }
}
