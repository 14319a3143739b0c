package unnamed;

/** The looks the program offers: the JTattoo themes and Nimbus, in the order of the theme menu. */
public enum Theme {
    AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
    FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
    MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
    ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
    GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
    HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
    NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
    TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
    NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

    private final String title;
    private final String className;

    Theme(final String title, final String className) {
        this.title = title;
        this.className = className;
    }

    public String title() {
        return title;
    }

    /** The look-and-feel class of the theme. */
    public String className() {
        return className;
    }

    /** The title, as the theme setters store and look it up. */
    @Override
    public String toString() {
        return title;
    }

    /** The position of the theme in the theme menu. */
    public int index() {
        return ordinal();
    }

    /** The theme at a position of the menu; the first for a position out of range. */
    public static Theme fromIndex(final int index) {
        final Theme[] all = values();
        return index >= 0 && index < all.length ? all[index] : all[0];
    }
}
