package imaging;

/** A hold of an owner on a shared image: the image stays in memory while leases on it are held. */
public final class Lease {
	private final Object owner;

	private Lease(final Object owner) {
		this.owner = owner;
	}

	/** A new lease held by the owner. */
	public static Lease create(final Object owner) {
		return new Lease(owner);
	}

	public Object getOwner() {
		return owner;
	}
}
