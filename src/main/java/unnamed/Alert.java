package unnamed;

/** Tells that the selection of a view changed; the source is the view. */
public class Alert {

	private final Object source;

	public Alert(final Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
