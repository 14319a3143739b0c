package unnamed;

/** Starts a program: the launcher makes it for the arguments, runs it, and is told how the run ended. */
public abstract class BaseLauncher {

    protected static void launch(final BaseLauncher launcher, final String[] args) {
        ExitCode code;
        try {
            code = launcher.runWithLauncher(launcher.createProgram(args), args);
        } catch (final RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            code = ExitCode.FAILED;
        }
        launcher.onExit(code);
    }

    protected abstract Program createProgram(String[] args);

    protected abstract ExitCode runWithLauncher(Program program, String[] args);

    protected void onExit(final ExitCode exitCode) {
    }
}
