package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Map;

/** The program run without windows: messages go to the console, questions get no, the project must be named. */
public class BatchContext extends StandardProgram {
    static final String BATCH_OPTION = "-batch";

    /** True without a display or when the arguments ask for a batch run. */
    public static boolean isBatch(final String[] args) {
        return GraphicsEnvironment.isHeadless() || args != null && Arrays.asList(args).contains(BATCH_OPTION);
    }

    @Override
    protected void display(final String text, final String title, final MessageType type) {
        System.err.println(title + ": " + text);
    }

    @Override
    public boolean ask(final MessageText message, final MessageText title, final MessageType type) {
        Log.logger.info("{}: {} - no", title, message);
        return false;
    }

    @Override
    public Project openProject(final Map<String, String> params, final AppContext app, final EntryCatalog catalog) {
        return namedProject(params);
    }

    /** Imports the files named on the command line into the project's record; the launcher has exported its report. */
    @Override
    public ExitCode run(final AppContext app, final Project project, final Map<String, String> params) {
        Application.getInstance().setProject(project);
        importFiles(project);
        Log.logger.info("batch run done");
        return ExitCode.SUCCESS;
    }
}
