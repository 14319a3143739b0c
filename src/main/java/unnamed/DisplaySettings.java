package unnamed;

/** How the 3D view draws its marks; the application's registered settings, else the defaults. */
public class DisplaySettings {

    private static final DisplaySettings DEFAULTS = new DisplaySettings();

    /** The side in pixels of the marker drawn at a handle. */
    private final int markerSize = 8;

    public static DisplaySettings get() {
        final DisplaySettings s = App.instance().displaySettings();
        return s != null ? s : DEFAULTS;
    }

    public int markerSize() {
        return markerSize;
    }

    private PaletteMode paletteMode = PaletteMode.COLOR;

    /** The colours the views use. */
    public PaletteMode getPaletteMode() {
        return paletteMode;
    }

    public void setPaletteMode(final PaletteMode paletteMode) {
        this.paletteMode = paletteMode;
    }
}
