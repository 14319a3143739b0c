package unnamed;

/** How a menu entry is drawn. */
public enum ItemStyle {
    DEFAULT,
    BOLD,
    COMPACT
}
