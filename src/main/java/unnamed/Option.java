package unnamed;

/** An option that a registry class offers to the elements it applies to; see {@link OptionItem}. */
public interface Option extends ItemType {

	/** Stands for all the properties of the registry at once. */
	Option ALL_PROPERTIES = () -> "ALL_PROPERTIES";
}
