package unnamed;

/** Loads the content a view shows. */
public interface ContentSource {

	/**
	 * Loads the content of a source.
	 *
	 * @param source what to load (the active one of its kind)
	 * @param from where the content starts, or null for its start
	 * @param to where it ends, or null for its end
	 * @param replace whether the content shown so far is replaced rather than added to
	 */
	void load(Object source, Object from, Object to, boolean replace);
}
