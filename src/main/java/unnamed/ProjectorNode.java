package unnamed;

/** A node of the scene that projects: the frustum it sees and its place in the scene. */
public interface ProjectorNode {
	Frustum getFrustum();

	/** The place of the node: the reference system its frustum is given in. */
	Camera getPlacement();
}
