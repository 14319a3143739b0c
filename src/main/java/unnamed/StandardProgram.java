package unnamed;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

/** The program with windows: it asks in dialogs, picks the project in the project dialog and opens the main window. */
public class StandardProgram extends Program {
    private Session session;

    /** The session of a run: the project open in the main window, which a later start of the program hands its parameters. */
    public static final class Session implements RemoteClient.Receiver {
        private final Project project;

        Session(final Project project) {
            this.project = project;
        }

        public Project getProject() {
            return project;
        }

        /** Brings the main window to the front; a project that the parameters name is opened by a start of its own. */
        @Override
        public boolean open(final Map<String, String> params) {
            Log.logger.info("parameters from a new start: {}", params);
            EventQueue.invokeLater(() -> MainWindow.start(AppContext2.getInstance()));
            return true;
        }
    }

    public Session getSession() {
        return session;
    }

    @Override
    protected void display(final String text, final String title, final MessageType type) {
        onEventThread(() -> JOptionPane.showMessageDialog(null, text, title, type.optionType));
    }

    @Override
    public boolean ask(final MessageText message, final MessageText title, final MessageType type) {
        final AtomicBoolean yes = new AtomicBoolean();
        onEventThread(() -> yes.set(JOptionPane.showConfirmDialog(null, String.valueOf(message), String.valueOf(title),
                JOptionPane.YES_NO_OPTION, type.optionType) == JOptionPane.YES_OPTION));
        return yes.get();
    }

    /** The project folder that the parameters name, else the one chosen in the project dialog. */
    @Override
    public Project openProject(final Map<String, String> params, final AppContext app, final EntryCatalog catalog) {
        final Project named = namedProject(params);
        if (named != null) {
            return named;
        }
        final ProjectDialog dialog = new ProjectDialog(app, catalog);
        return dialog.accepted && dialog.getProject() != null ? new DefaultProject(dialog.getProject().getRootPath()) : null;
    }

    protected static Project namedProject(final Map<String, String> params) {
        for (final String key : new String[] { AppLauncher.pathKey, AppLauncher.projectKey }) {
            final String value = params.get(key);
            if (!MiscUtils.isBlank(value)) {
                return new DefaultProject(Paths.get(value).toAbsolutePath());
            }
        }
        return null;
    }

    /** Opens the session on the project in the main window. */
    @Override
    public ExitCode run(final AppContext app, final Project project, final Map<String, String> params) {
        session = new Session(project);
        Application.getInstance().setProject(project);
        onEventThread(() -> MainWindow.start(AppContext2.getInstance()));
        AppLauncher.notifyCreated(this);
        return ExitCode.SUCCESS;
    }

    static void onEventThread(final Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (final InvocationTargetException e) {
            Log.logger.error(Log.stackTrace(e.getCause()));
        }
    }
}
