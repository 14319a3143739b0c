package unnamed;

/** A group that holds a blueprint (a drawing laid under the scans) rather than measured elements. */
public class BlueprintNode extends DrawableNode {

	public BlueprintNode(final Object source) {
		super(source);
	}
}
