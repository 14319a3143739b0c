package unnamed;

/** Which images a scan takes: the scaled ones, the unscaled ones or both. */
public enum ScaleOption {
    SCALED, UNSCALED, BOTH
}
