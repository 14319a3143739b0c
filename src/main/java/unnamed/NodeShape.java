package unnamed;

/** The marker of a node at its place in a scene. */
public class NodeShape {

	private final PointIndex<?> position;
	private final Object context;

	private NodeShape(PointIndex<?> position, Object context) {
		this.position = position;
		this.context = context;
	}

	/** The marker at the position in the context; null when there is no valid position. */
	public static NodeShape create(PointIndex<?> position, Object context) {
		return PointIndex.isValid(position) ? new NodeShape(position, context) : null;
	}

	public PointIndex<?> getPosition() {
		return position;
	}

	public Object getContext() {
		return context;
	}

	/** Whether the marker can be drawn: it has a context to be drawn in. */
	public boolean isDrawable() {
		return context != null;
	}
}
