package unnamed;

/** A condition a step of the work puts on a part of the scene: the node (or region) it applies to. */
public interface Constraint {

	Object getNode();
}
