package unnamed;

/** Settings of the display pipeline, made before the first window opens. */
public final class DisplayConfig {
    private DisplayConfig() {
    }

    public static void init() {
        System.setProperty("awt.useSystemAAFontSettings", "on");
        System.setProperty("swing.aatext", "true");
        // Java 3D draws through OpenGL; the Direct3D pipeline of Java 2D conflicts with it
        System.setProperty("sun.java2d.d3d", "false");
    }
}
