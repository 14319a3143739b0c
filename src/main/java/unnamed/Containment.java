package unnamed;

/** How a shape lies against a selection box or region: wholly inside, partly inside, or outside. */
public enum Containment {
    INCLUDED,
    PARTIALLY,
    EXCLUDED
}
