package unnamed;

/** A view that a dock opens and closes. */
public interface Lifecycle {

	void openPov();

	void hideAndClose();
}
