package unnamed;

/** Tells that work on a region reached a point: the region, and what happened. */
public class Payload2 {
	/** What happened to the region. */
	public enum Kind {
		DETECTION_STARTED, DETECTION_FINISHED
	}

	private final BaseRegion owner;
	private final Kind context;

	public Payload2(final BaseRegion owner, final Kind context) {
		this.owner = owner;
		this.context = context;
	}

	public BaseRegion getOwner() {
		return owner;
	}

	public Kind getContext() {
		return context;
	}
}
