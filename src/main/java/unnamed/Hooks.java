package unnamed;

/** A point cloud that the shape builder searches: a {@link Loader} under the builder's name. */
public abstract class Hooks extends Loader {
}
