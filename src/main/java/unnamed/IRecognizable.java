package unnamed;

import geometry.Vector3;

/**
 * What a view tells of the region it shows: its type, label and description, whether it may be edited, whether it
 * was fitted to the data, and its up axis. Regions answer from their own fields.
 */
public interface IRecognizable {
	String getType();

	String getNameOrDefault();

	String getNote();

	boolean isAllowed(byte what);

	AxisFrame getFrame(int index);

	/** The measured value of the region: its size. */
	double getValue();

	default String getTypeName() {
		return getType();
	}

	default String getLabel() {
		return getNameOrDefault();
	}

	default String getDescription() {
		return getNote();
	}

	default boolean isEditable() {
		return isAllowed(BaseRegion.WRITE);
	}

	default boolean hasFlag(final byte flag) {
		return isAllowed(flag);
	}

	/** Whether the region was fitted to the data: it has its fitted frame (frame 1). */
	default boolean isComplete() {
		return getFrame(1) != null;
	}

	/** What detection found of the region: the frame it was fitted to, with a box of its size. */
	default NodeInfo getDetectionInfo() {
		return new NodeInfo(getFrame(1), getValue());
	}

	/** The up axis of the frame the region is placed in; y without a frame. */
	default Vector3 getAxis() {
		final AxisFrame frame = getFrame(0);
		return frame != null ? frame.getUpAxis() : new Vector3(0.0, 1.0, 0.0);
	}
}
