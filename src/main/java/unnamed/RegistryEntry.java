package unnamed;

/** An entry of a registry class: the option it offers to the elements of one type. */
public class RegistryEntry {

	/** the option offered, or null when the entry offers none */
	public final Option option;
	private final Class<?> target;

	public RegistryEntry(final Option option, final Class<?> target) {
		this.option = option;
		this.target = target;
	}

	/** @return whether the entry applies to the element */
	public boolean appliesTo(final Object element) {
		return target == null || target.isInstance(element);
	}
}
