package unnamed;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * The launcher's side of the program's RMI server ({@link RmiViewerServer}): a second start asks whether a program
 * runs and hands it its parameters; the session of a run is published so that later starts reach it.
 */
public class RemoteClient extends RmiViewerServer {

    /** True when a running program was found; calls made then go to it. */
    public boolean isRunning() {
        return connectOrExport();
    }

    /** Hands the parameters on, with the project folder they name made absolute where the start was given them. */
    @Override
    public boolean call(final Map<String, String> args) throws RemoteException {
        return super.call(StandardProgram.withAbsolutePaths(args));
    }

    /** Publishes the session of this run, which then handles the calls of later starts (none without a session). */
    public void start(final AppHost session) {
        if (session == null) {
            return;
        }
        setCallback(session);
        connectOrExport();
    }

    public void stop() {
        unbindFromRegistry();
    }
}
