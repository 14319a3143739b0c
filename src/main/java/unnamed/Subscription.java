package unnamed;

/** A catalog an import is subscribed to: the entries it brings go below the entries of the catalog. */
public class Subscription {

	private final String name;

	public Subscription(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
