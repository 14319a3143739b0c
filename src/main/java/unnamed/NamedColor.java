/*
 * Pairs each of the nine colours the 3D views use with a display name, held as the key and value
 * of a JavaFX Pair, so two NamedColor objects are equal only when both name and colour match.
 * values() hands out a copy of the fixed table, and getVector turns the AWT colour into a Vector33
 * for rendering code.
 */
package unnamed;

import error.Vector33;

import java.awt.Color;

import javafx.util.Pair;

public class NamedColor extends Pair<String, Color>
{
    /** The colours the 3D views use by name. */
    public static final NamedColor COLOR_WHITE = new NamedColor("white", Color.WHITE);
    public static final NamedColor COLOR_RED = new NamedColor("red", Color.RED);
    public static final NamedColor COLOR_GREEN = new NamedColor("green", Color.GREEN);
    /**
     * AWT has no dark green constant, so this one is built from RGB 0, 100, 0 on the 0..255 scale.
     */
    public static final NamedColor COLOR_DARK_GREEN = new NamedColor("dark green", new Color(0, 100, 0));
    public static final NamedColor COLOR_BLUE = new NamedColor("blue", Color.BLUE);
    public static final NamedColor COLOR_YELLOW = new NamedColor("yellow", Color.YELLOW);
    public static final NamedColor COLOR_LIGHT_GRAY = new NamedColor("light gray", Color.LIGHT_GRAY);
    public static final NamedColor COLOR_DARK_GRAY = new NamedColor("dark gray", Color.DARK_GRAY);
    public static final NamedColor COLOR_BLACK = new NamedColor("black", Color.BLACK);

    /**
     * The order here is the order values() returns; a new constant is listed by values() only if
     * it is also added here.
     */
    private static final NamedColor[] VALUES = { COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_DARK_GREEN, COLOR_BLUE,
            COLOR_YELLOW, COLOR_LIGHT_GRAY, COLOR_DARK_GRAY, COLOR_BLACK };

    public NamedColor(final String s, final Color color) {
        super(s, color);
    }
    
    public String getName() {
        return this.getKey();
    }
    
    public Color getColor() {
        return this.getValue();
    }

    /** The colour as red, green and blue in 0..1. */
    public Vector33 getVector() {
        return new Vector33(this.getColor());
    }

    /** The named colours of the views. */
    public static NamedColor[] values() {
        // Cloning gives each caller its own array, so callers cannot reorder or replace entries of
        // the shared table, though the NamedColor objects in it are shared.
        return VALUES.clone();
    }
}
