package unnamed;

/** A source of records (an archive, a service) whose node the item groups of a context keep. */
public interface Provider {

	String getName();
}
