package unnamed;

/** An entry of the lists of coordinate systems that the program offers; {@link FileItem} is the full type. */
public interface Choice {

	String getName();

	/** The reference system the coordinate system belongs to, or null. */
	Anchor getAnchor();

	/** Whether other stands for the same coordinate system. */
	default boolean matches(final Choice other) {
		return other != null && (other == this || other.getName() != null && other.getName().equals(getName())
				&& other.getAnchor() == getAnchor());
	}
}
