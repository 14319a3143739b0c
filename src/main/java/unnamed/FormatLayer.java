package unnamed;

/** A coordinate format offered by the import dialog beside the layers of the scans, such as the user's own. */
public class FormatLayer extends Layer {

	private final FormatKind kind;
	private final Object source;
	private final Object target;
	private final Object data;

	/** A format named name of the kind, taking coordinates from source to target; data is what it was read from. */
	public FormatLayer(final Object source, final Object target, final FormatKind kind, final String name,
			final Object data) {
		super(name);
		this.kind = kind;
		this.source = source;
		this.target = target;
		this.data = data;
	}

	public FormatKind getKind() {
		return kind;
	}

	public Object getSource() {
		return source;
	}

	public Object getTarget() {
		return target;
	}

	public Object getData() {
		return data;
	}
}
