package unnamed;

/** A node of a scene tree that carries geometry of its own. */
public interface GeometryNode {
}
