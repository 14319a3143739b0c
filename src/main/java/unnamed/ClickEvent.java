package unnamed;

import geometry.Vector33;

import org.jogamp.vecmath.Tuple3d;

/** A click at a model point, as a tool of the 3D view takes it. */
public class ClickEvent implements ToolInput {

	private final Vector33 position;
	private final InputType type;

	public ClickEvent(final Tuple3d position, final InputType type) {
		this.position = new Vector33(position);
		this.type = type;
	}

	@Override
	public Vector33 getPosition() {
		return position;
	}

	@Override
	public InputType getType() {
		return type;
	}
}
