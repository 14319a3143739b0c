package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The computer the program runs on: its host name, and an id made from it. */
public final class HostInfo {

    private HostInfo() {
    }

    public static String getName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            return "localhost";
        }
    }

    /** An id of the host that stays the same between runs. */
    public static String getId() {
        return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
