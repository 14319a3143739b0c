package unnamed;

/** A view whose title follows what it shows. */
public interface Titled {

	void updateTitle();
}
