package unnamed;

/** The looks that the theme setter offers, in the order of its theme lists. */
public enum LookAndFeelTheme {
    AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
    FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
    MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
    ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
    GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
    HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
    NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
    TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
    NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

    private final String name;
    private final String className;

    LookAndFeelTheme(final String name, final String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    /** The name, as the theme setter stores and looks it up. */
    @Override
    public String toString() {
        return name;
    }

    /** The position of the theme in the lists of names. */
    public int getIndex() {
        return ordinal();
    }

    /** The theme at a position of the lists; the first for a position out of range. */
    public static LookAndFeelTheme fromIndex(final int index) {
        final LookAndFeelTheme[] all = values();
        return index >= 0 && index < all.length ? all[index] : all[0];
    }
}
