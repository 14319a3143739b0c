package unnamed;

/**
 * The launcher's side of the program's RMI server ({@link RmiViewerServer}): a second start asks whether a program
 * runs and hands it its parameters; the session of a run is published so that later starts reach it.
 */
public class RemoteClient extends RmiViewerServer {

    /** True when a running program was found; calls made then go to it. */
    public boolean isRunning() {
        return connectOrExport();
    }

    /** Publishes the session of this run, which then handles the calls of later starts. */
    public void start(final AppHost session) {
        setCallback(session);
        connectOrExport();
    }

    public void stop() {
        unbindFromRegistry();
    }
}
