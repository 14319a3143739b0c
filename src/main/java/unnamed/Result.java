package unnamed;

import geometry.Vector33;

/** A point picked in the 3D view and how it was picked. */
public class Result implements ToolInput {

	private final Vector33 position;
	private final InputType type;

	public Result(final Vector33 position, final InputType type) {
		this.position = position;
		this.type = type;
	}

	@Override
	public Vector33 getPosition() {
		return position;
	}

	/** The picked point, the model point under the pick. */
	public Vector33 getModel() {
		return position;
	}

	@Override
	public InputType getType() {
		return type;
	}
}
