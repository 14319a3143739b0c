package unnamed;

/** Looks up a value by a type of lookup and the parts of a property name. */
public interface SplitLookup {

	Object invoke(String lookupType, String... args);

	default Object lookup(final String lookupType, final String... args) {
		return invoke(lookupType, args);
	}
}
