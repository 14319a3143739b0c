package unnamed;

/** The scene of a 3D view that nodes render themselves into. */
public interface ActiveScene {
}
