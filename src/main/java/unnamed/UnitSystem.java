package unnamed;

/** The system of units that positions and lengths are shown in. */
public enum UnitSystem {
    METRIC, IMPERIAL
}
