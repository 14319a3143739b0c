package unnamed;

/** How a thing is shown: a message panel in the hover window or the list, or which site areas a view shows. */
public enum DisplayMode {
    HOVER, LIST, DEFAULT, DISPLAY_ATTACHED_SITE_LOCAL_AREAS, DISPLAY_NEAREST_SITE_LOCAL_AREAS;

    /** The number that the settings store for the mode. */
    public int code() {
        return ordinal();
    }

    /** The place of the mode among the choices of a settings dialog (1 the first). */
    public int getIndex() {
        return ordinal();
    }
}
