package image;

/** The environment that image workers run in; one for the program. */
public final class Environment2 {
    private static final Environment2 CURRENT = new Environment2();

    private Environment2() {
    }

    public static Environment2 current() {
        return CURRENT;
    }
}
