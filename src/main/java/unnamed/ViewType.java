package unnamed;

/** The views of the program that menus and overlays refer to. */
public enum ViewType {
    UNKNOWN,
    POV,
    TOP_VIEW,
    VIEW3D,
    GROUP_BROWSER,
    EXPLORE,
    ALL
}
