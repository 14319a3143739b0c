package unnamed;

/** A node of a scene tree whose geometry is a mesh. */
public interface MeshNode {
}
