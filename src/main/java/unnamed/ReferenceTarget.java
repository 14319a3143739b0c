package unnamed;

/** The target of a batch item given by a name that refers to it; the name is the target's name. */
public class ReferenceTarget implements Target {

	private final BatchItem owner;
	private final String name;

	public ReferenceTarget(final BatchItem owner, final String name) {
		this.owner = owner;
		this.name = name;
	}

	public BatchItem getOwner() {
		return owner;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
