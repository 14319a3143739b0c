package unnamed;

/** Sets a property on a holder in its own way; returns whether the value could be set. */
@FunctionalInterface
public interface PropertyHandler {

	boolean apply(PropertyHolder holder, Object value, boolean addToMacro);
}
