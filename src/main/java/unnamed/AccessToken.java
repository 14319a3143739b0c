package unnamed;

/** Token of access granted to the running session; none is held until one is granted. */
public class AccessToken {
    private static AccessToken current;
    private static AccessToken[] tokens;

    public static AccessToken current() {
        return current;
    }

    public static AccessToken getCurrent() {
        return current;
    }

    public static void setTokens(final AccessToken[] held) {
        tokens = held;
    }

    public static AccessToken[] getTokens() {
        return tokens;
    }

    public static void access(final AccessToken[] held) {
        setTokens(held);
    }

    public static void handle(final AccessToken[] held) {
        setTokens(held);
    }

    public static void register(final AccessToken[] held) {
        setTokens(held);
    }

    public static void reserve(final AccessToken[] held) {
        setTokens(held);
    }

    public static void setPending(final AccessToken[] held) {
        setTokens(held);
    }

    public static void setShared(final AccessToken[] held) {
        setTokens(held);
    }

    public static void setTables(final AccessToken[] held) {
        setTokens(held);
    }

    public static void verify(final AccessToken[] held) {
        setTokens(held);
    }
}
