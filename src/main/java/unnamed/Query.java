package unnamed;

/** What items a search looks for: a test of each item. */
@FunctionalInterface
public interface Query {

	boolean matches(Object item);
}
