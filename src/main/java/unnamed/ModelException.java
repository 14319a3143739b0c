package unnamed;

/** A model cannot be imported or exported the way asked for. */
public class ModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelException() {
		super("not supported by this importer");
	}
}
