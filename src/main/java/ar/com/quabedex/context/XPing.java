package ar.com.quabedex.context;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Reachability check of a host.
 */
public class XPing {

    private XPing() {
    }

    /** Throws when the host does not answer within the timeout (milliseconds). */
    public static void ping(String host, Integer timeout) throws IOException {
        if (!InetAddress.getByName(host).isReachable(timeout == null ? 1000 : timeout)) {
            throw new IOException("Host not reachable: " + host);
        }
    }
}
