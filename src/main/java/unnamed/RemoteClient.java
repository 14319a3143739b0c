package unnamed;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

/**
 * Lets a second start of the program hand its arguments to the running one: the running session is bound in an
 * RMI registry of this machine, and a new start asks it to open what it was given.
 */
public class RemoteClient {
    static final int PORT = 41099;
    static final String NAME = "program-session";

    /** The running session as a second start sees it. */
    public interface Receiver extends Remote {
        /** Opens what the named parameters ask for; true when done. */
        boolean open(Map<String, String> params) throws RemoteException;
    }

    private Registry registry;
    private Receiver bound;

    /** True when a running program has bound its session; a RemoteException when no registry answers. */
    public boolean isRunning() throws RemoteException {
        try {
            LocateRegistry.getRegistry(PORT).lookup(NAME);
            return true;
        } catch (final NotBoundException e) {
            return false;
        }
    }

    /** Hands the parameters to the running session. */
    public boolean call(final Map<String, String> params) throws RemoteException {
        try {
            return ((Receiver) LocateRegistry.getRegistry(PORT).lookup(NAME)).open(params);
        } catch (final NotBoundException e) {
            return false;
        }
    }

    /** Binds the session of this run so that later starts reach it. */
    public void start(final Receiver session) {
        if (session == null) {
            return;
        }
        try {
            registry = LocateRegistry.createRegistry(PORT);
            registry.rebind(NAME, UnicastRemoteObject.exportObject(session, 0));
            bound = session;
        } catch (final RemoteException e) {
            Log.logger.warn("cannot publish the session: {}", e.toString());
        }
    }

    public void stop() {
        try {
            if (bound != null) {
                registry.unbind(NAME);
                UnicastRemoteObject.unexportObject(bound, true);
            }
            if (registry != null) {
                UnicastRemoteObject.unexportObject(registry, true);
            }
        } catch (final RemoteException | NotBoundException e) {
            Log.logger.debug(e.toString());
        }
        bound = null;
        registry = null;
    }
}
