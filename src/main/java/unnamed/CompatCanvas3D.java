/*
 * Extends the Java 3D canvas with unchanged constructors and adds one class-wide integer mode,
 * shared by every instance, from which a default limit is derived.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class CompatCanvas3D extends Canvas3D {
    private static int mode;

    public CompatCanvas3D(GraphicsConfiguration configuration) {
        super(configuration);

    }

    public CompatCanvas3D(GraphicsConfiguration configuration, boolean offScreen) {
        super(configuration, offScreen);

    }

    public static void setMode(int mode) {
        CompatCanvas3D.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getDefaultLimit() {
        // Mode 0 gives 45; any other mode, such as 112, gives 0.
        return getMode() == 0 ? 45 : 0;
    }

    static {
        if (getMode() != 0) {
            setMode(112);
        }

    }
}
