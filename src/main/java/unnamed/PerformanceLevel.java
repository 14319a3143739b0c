package unnamed;

/** How much the machine can draw. */
public enum PerformanceLevel {
    VERY_LOW,
    LOW,
    MEDIUM,
    HIGH
}
