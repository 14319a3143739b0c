package unnamed;

/** Opens the window of the class whose main method runs it (see {@link AppLauncher2}). */
public class StartupRunnable extends AppLauncher2 {
}
