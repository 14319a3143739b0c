package unnamed;

/**
 * How a feature view lets the user edit the features it shows (mode 0 not at all, 1 by their points, 2 by their
 * box) and the frame a drag in it moves on ({@link PickContext} for the features' views).
 */
public class EnvironmentInfo {

	public final int mode;
	private final CaptureArea area;

	public EnvironmentInfo(final CaptureArea area) {
		this.area = area;
		this.mode = area != null ? area.getEditMode() : 0;
	}

	public boolean isActive() {
		return mode != 0;
	}

	/** Whether the view gives a plane drags move on. */
	public boolean hasReferencePlane() {
		return area != null && area.getPlane() != null;
	}

	/** The frame a drag of the item moves on: the view's plane, else the world's axes. */
	public CoordinateFrame frameFor(final Object item) {
		return hasReferencePlane() ? new CoordinateFrame(area.getPlane()) : new CoordinateFrame();
	}

	public CoordinateFrame getReferenceAxis(final Object item) {
		return frameFor(item);
	}
}
