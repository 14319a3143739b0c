package unnamed;

import java.awt.event.MouseEvent;

import org.jogamp.vecmath.Vector3d;

/** A pointer event in the 3D view and what it picks: the model point under the pointer, none when it hits nothing. */
public class PointerInput {

	/** The model point a pointer event picks. */
	public record Pick(Vector3d getPoint) {
	}

	private final MouseEvent event;
	private final Pick pick;

	public PointerInput(final MouseEvent event, final Vector3d point) {
		this.event = event;
		this.pick = point == null ? null : new Pick(point);
	}

	public MouseEvent getEvent() {
		return event;
	}

	public Pick getPick() {
		return pick;
	}
}
