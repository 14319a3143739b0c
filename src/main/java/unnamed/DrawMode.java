package unnamed;

/** The drawing properties of an entity that a property panel shows. */
public enum DrawMode {
    COLOR,
    DRAWN,
    DRAWN_IN_MAP,
    DRAWN_IN_3D,
    TRANSPARENCY
}
