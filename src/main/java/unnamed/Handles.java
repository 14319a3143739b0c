package unnamed;

/** The handles of shapes that offer none. */
public final class Handles {

	public static final Handle[] NONE = new Handle[0];
	public static final Handle[] EMPTY = NONE;

	private Handles() {
	}
}
