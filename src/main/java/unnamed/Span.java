package unnamed;

/** A range of values from start to end. */
public record Span(long start, long end) {
}
