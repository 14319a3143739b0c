package unnamed;

import Config2.Point32;
import Config2.Vector3;

/** The options of a shape builder's job. */
public class ShapeOptions {

	/** Whether the shape is grown at its ends. */
	public boolean extend;
	/** Whether the shape is grown into a run. */
	public boolean group;
	/** A direction the shape is expected along, given in the source sourceSet (none when null). */
	public Vector3 upAxis;
	public DataSource sourceSet;
	/** The points the shape ends at, given in the sources minLimit and maxLimit (open when null). */
	public Point32 startPoint;
	public Point32 endPoint;
	public DataSource minLimit;
	public DataSource maxLimit;
	/** Whether the job gives back its report text. */
	public boolean returnPath;
	/** Whether the shape is filed in the model. */
	public boolean allowSplit;
	/** How the shape is filed: closed, open, looped. */
	public boolean keepEdges;
	public boolean keepPoints;
	public boolean keepGroup;
	/** Whether the result is attached to the engine. */
	public boolean addToEngine;
}
