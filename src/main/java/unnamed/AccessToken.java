package unnamed;

/** Token of access granted to the running session; none is held until one is granted. */
public class AccessToken {
    private static AccessToken current;
    private static AccessToken granted;
    private static AccessToken[] tokens;
    private static AccessToken[] accessed;
    private static AccessToken[] handled;
    private static AccessToken[] registered;
    private static AccessToken[] reserved;
    private static AccessToken[] pending;
    private static AccessToken[] shared;
    private static AccessToken[] tables;
    private static AccessToken[] verified;

    public static AccessToken current() {
        return current;
    }

    public static AccessToken getCurrent() {
        return granted;
    }

    public static void setTokens(final AccessToken[] held) {
        tokens = held;
    }

    public static void access(final AccessToken[] held) {
        accessed = held;
    }

    public static void handle(final AccessToken[] held) {
        handled = held;
    }

    public static void register(final AccessToken[] held) {
        registered = held;
    }

    public static void reserve(final AccessToken[] held) {
        reserved = held;
    }

    public static void setPending(final AccessToken[] held) {
        pending = held;
    }

    public static void setShared(final AccessToken[] held) {
        shared = held;
    }

    public static void setTables(final AccessToken[] held) {
        tables = held;
    }

    public static void verify(final AccessToken[] held) {
        verified = held;
    }
}
