package unnamed;

/** Opens the window of the class whose main method created it, under the name some tools use; see {@link AppLauncher2}. */
public class MainLauncher extends AppLauncher2 {
}
