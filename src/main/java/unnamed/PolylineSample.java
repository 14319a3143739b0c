package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** A line of points in a report tree, which the detailed report also writes as a drawing: its layer, label and width. */
public interface PolylineSample {

	/** The group the line belongs to. */
	DrawableNode getNode();

	/** Whether the line is written at all. */
	boolean isActive();

	List<? extends Tuple3f> getPoints(boolean display);

	String getLabel();

	/** The value noted on the line, or null. */
	String getValue();

	/** Whether the line closes back onto its first point. */
	boolean hasCap();

	/** The reference system its points are given in. */
	CoordinateConverter getConverter();

	/** Half the width of the line. */
	float getWidth(boolean display);
}
