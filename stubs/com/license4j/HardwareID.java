// Stand-in for com.license4j.HardwareID of the License4J licence library (served by no registry).
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HardwareID {

    private HardwareID() {
    }

    /** An id of this computer, derived from its host name. */
    public static String getHardwareIDFromHostName() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            host = "localhost";
        }
        return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
    }
}
