package unnamed;

/** The launcher task of {@link AppLauncher2} under another name: opens the window of the class whose main made it. */
public class AppLauncher3 extends AppLauncher2 {
}
