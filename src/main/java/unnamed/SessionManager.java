package unnamed;

/** The session of the running program: the user it runs for and that user's settings. */
public final class SessionManager {

    private static final SessionManager SESSION = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getSession() {
        return SESSION;
    }

    public BaseSettings getSettings() {
        return BaseSettings.getInstance();
    }
}
