package unnamed;

/**
 * The session with the server the program reports to: the server is named by the system property app.server (as
 * the vendor and web site are, see {@link AppInfo}), the local machine when none is given.
 */
public final class ServerSession {

	private static final ServerSession INSTANCE = new ServerSession();

	private final Server server = new Server(System.getProperty("app.server", "localhost"));

	private ServerSession() {
	}

	public static ServerSession getInstance() {
		return INSTANCE;
	}

	public Server getServer() {
		return server;
	}

	/** A server, known by its name. */
	public record Server(String name) {
		public String getName() {
			return name;
		}
	}
}
