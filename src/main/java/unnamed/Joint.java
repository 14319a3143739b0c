package unnamed;

/** The link of an object to its parent; a locked link moves the child with the parent. */
public class Joint {
	private boolean locked;

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}
}
