package unnamed;

/** An element whose geometry is bounded (a body, as opposed to a point or a label); it counts as geometry. */
public interface Limits {
}
