package unnamed;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

/** The program with windows: it asks in dialogs, picks the project in the project dialog and opens the main window. */
public class StandardProgram extends Program {
    /** The shell context of the run, made once and handed to the project dialog and the main window. */
    private final AppContext3 context = new AppContext3();
    private Session session;

    /** The session of a run: the project open in the main window, which a later start of the program hands its parameters. */
    public static final class Session implements AppHost {
        private final Project project;

        Session(final Project project) {
            this.project = project;
        }

        public Project getProject() {
            return project;
        }

        /**
         * A later start that names this session's project, or none, brings the main window to the front; one that
         * names another project is refused (false), so that start opens it itself once this run has ended.
         */
        @Override
        public boolean handleCall(final Map<String, String> args) {
            final Project named = namedProject(args);
            if (named != null && !named.getRootDir().equals(project.getRootDir())) {
                return false;
            }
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

    /**
     * The project folder that the parameters name (as a path, a project, or the one path a start was given); for a
     * project file, the folder that holds it.
     */
    protected static Project namedProject(final Map<String, String> params) {
        for (final String key : projectKeys()) {
            final String value = params.get(key);
            if (!MiscUtils.isBlank(value)) {
                final Path path = Paths.get(value).toAbsolutePath().normalize();
                return new DefaultProject(Files.isRegularFile(path) ? path.getParent() : path);
            }
        }
        return null;
    }

    /** The parameters as a start hands them to a running program: the project folder they name made absolute here. */
    static Map<String, String> withAbsolutePaths(final Map<String, String> params) {
        final Map<String, String> absolute = new HashMap<>(params);
        for (final String key : projectKeys()) {
            if (!MiscUtils.isBlank(absolute.get(key))) {
                absolute.put(key, Paths.get(absolute.get(key)).toAbsolutePath().toString());
            }
        }
        return absolute;
    }

    private static String[] projectKeys() {
        return new String[] { AppLauncher.pathKey, AppLauncher.projectKey, AppLauncher.singlePathKey() };
    }

    /**
     * Opens the session on the project in the main window, with the files named on the command line imported;
     * closing the window ends the program.
     */
    @Override
    public ExitCode run(final AppContext app, final Project project, final Map<String, String> params) {
        session = new Session(project);
        Application.getInstance().setProject(project);
        context.setProject(project);
        importFiles(project);
        onEventThread(() -> {
            MainWindow.start(context);
            final MainWindow window = MainWindow.getInstance();
            context.setFrame(window.getFrame());
            Application.getInstance().setMainWindow(window);
            window.getFrame().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(final WindowEvent e) {
                    AppLauncher.shutdown();
                    System.exit(ExitCode.SUCCESS.ordinal());
                }
            });
        });
        AppLauncher.notifyCreated(this);
        return ExitCode.SUCCESS;
    }

    /** Imports the files named on the command line into the project's record, as the main window imports files. */
    static void importFiles(final Project project) {
        if (!DefaultProject.hasFiles()) {
            return;
        }
        final ImportController importer = new ImportController(AppContext3.getInstance(), project);
        importer.importFiles(DefaultProject.getFiles().stream().map(Path::toFile).toList(),
                project.getRecord().getNode(true).getTree(), true, done -> {
                });
        importer.getResult().apply(importer.getEntries(), importer.getGroups(), importer.getOptions());
    }

    /** Runs r on the event thread and waits; what r throws is thrown here. */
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
            throw new IllegalStateException(e.getCause());
        }
    }
}
