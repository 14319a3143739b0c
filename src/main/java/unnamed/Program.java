package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * A program that the launcher runs: it talks to the user (dialogs, or the log when silent), opens the project to
 * work on and runs the session on it.
 */
public abstract class Program {
    /** Set for a run with debug logging. */
    public static boolean debugMode;

    private static final LaunchOptions LAUNCH_OPTIONS = new LaunchOptions();
    private static final List<Consumer<Program>> EXIT_HANDLERS = new ArrayList<>();
    private static Program current;

    private boolean silent;

    /** What this launch asked for: its named parameters, and files named beside them. */
    public static final class LaunchOptions {
        private Map<String, String> params = Map.of();

        /** The named parameters of this launch. */
        public void setParams(final Map<String, String> params) {
            this.params = params;
        }

        /** True when files were named to work on without a project of their own. */
        public boolean useDefaultProject() {
            return DefaultProject.hasFiles() && StandardProgram.namedProject(params) == null;
        }
    }

    public static LaunchOptions getLaunchOptions() {
        return LAUNCH_OPTIONS;
    }

    public static void setLogLevel(final Level level) {
        Configurator.setRootLevel(level);
        Configurator.setLevel(Log.logger.getName(), level);
    }

    /** The Java runtime and machine the program runs on. */
    public static Map<String, Object> getRuntimeInfo() {
        final Runtime rt = Runtime.getRuntime();
        final Map<String, Object> info = new LinkedHashMap<>();
        info.put("java", System.getProperty("java.version") + " " + System.getProperty("java.vendor"));
        info.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch"));
        info.put("processors", rt.availableProcessors());
        info.put("maxMemoryMB", rt.maxMemory() >> 20);
        return info;
    }

    /** Runs the handler with the current program when the program ends; the description goes to the log. */
    public static void addExitHandler(final Consumer<Program> handler, final Message description) {
        synchronized (EXIT_HANDLERS) {
            if (EXIT_HANDLERS.isEmpty()) {
                Runtime.getRuntime().addShutdownHook(new Thread(Program::runExitHandlers));
            }
            EXIT_HANDLERS.add(p -> {
                Log.logger.info("{}", description);
                handler.accept(p);
            });
        }
    }

    private static void runExitHandlers() {
        synchronized (EXIT_HANDLERS) {
            for (final Consumer<Program> h : EXIT_HANDLERS) {
                try {
                    h.accept(current);
                } catch (final RuntimeException e) {
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        }
    }

    /** The program of this launch; null before it is prepared. */
    public static Program getCurrent() {
        return current;
    }

    /** Makes this the current program and logs what escapes any thread. */
    public void prepare() {
        current = this;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> Log.logger.error(t.getName() + ": " + Log.stackTrace(e)));
    }

    public boolean isSilent() {
        return silent;
    }

    /** A silent program shows no messages; they go to the log only. */
    public void setSilent(final boolean silent) {
        this.silent = silent;
    }

    /** True when the program runs in the mode that creates projects. */
    public boolean isCreatorMode() {
        return "creator".equalsIgnoreCase(AppContext.getInstance().getMode());
    }

    /** Logs the message and shows it; details (a support or licence hint) are added when given. */
    public void notifyUser(final MessageText message, final MessageText title, final MessageType type, final Object details) {
        if (type == MessageType.ERROR) {
            Log.logger.error("{}: {}", title, message);
        } else {
            Log.logger.info("{}: {}", title, message);
        }
        showMessage(message, title, type, details);
    }

    /** Shows the message (the log takes it when the program is silent). */
    public void showMessage(final MessageText message, final MessageText title, final MessageType type, final Object details) {
        final String text = details == null ? String.valueOf(message) : message + "\n" + details;
        if (silent) {
            Log.logger.info("{}: {}", title, text);
        } else {
            display(text, String.valueOf(title), type);
        }
    }

    protected abstract void display(String text, String title, MessageType type);

    /** Asks a yes/no question; true for yes. */
    public abstract boolean ask(MessageText message, MessageText title, MessageType type);

    /** The project that the parameters name or that the user picks; null when none is chosen. */
    public abstract Project openProject(Map<String, String> params, AppContext app, EntryCatalog catalog);

    /** Runs the session on the project. */
    public abstract ExitCode run(AppContext app, Project project, Map<String, String> params);
}
