package unnamed;

/** A source of points that a projection renders: an item of the scene, placed and bounded. */
public interface ProjectionSource {
}
