package unnamed;

import geometry.Vector33;

/** An input that a tool of the 3D view takes: a position and how it was given. */
public interface ToolInput {

	Vector33 getPosition();

	InputType getType();
}
