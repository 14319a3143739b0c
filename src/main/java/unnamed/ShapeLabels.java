package unnamed;

import java.awt.Color;

import org.jogamp.java3d.BranchGroup;

/** The labels and axes features add to a view's scene. */
public final class ShapeLabels {

	private static String[] markers;

	private ShapeLabels() {
	}

	/** The markers set by a run of the time line; null while none runs. */
	public static String[] getMarkers() {
		return markers;
	}

	public static void setMarkers(final String[] value) {
		markers = value;
	}

	/** Adds the axes of the frame, each size long, to the group; see {@link Settings3#addTapes}. */
	public static void addLabel(final BranchGroup group, final CaptureArea area, final CoordinateFrame frame,
			final double size, final int lineWidth, final String key, final Color color, final boolean selected,
			final boolean hovered, final String label) {
		if (frame != null) {
			Settings3.addTapes(group, area != null ? new ViewHandle(area, area.getName()) : null, frame.toHandle(),
					size, lineWidth, key, color, selected, hovered, label);
		}
	}
}
