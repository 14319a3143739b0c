package unnamed;

/** A dataset of points as the account and item forms name it (see {@link Dataset}). */
public class Group extends Dataset {

	public Group(final String name) {
		super(name);
	}
}
