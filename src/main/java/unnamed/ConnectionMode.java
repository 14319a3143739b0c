package unnamed;

/** How a licence key is obtained: typed in, or asked of a licence server. */
public enum ConnectionMode {
    ENTER_KEY, QUERY_SERVER
}
