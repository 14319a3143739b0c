package unnamed;

import java.util.stream.Stream;

/** Holds properties that a property panel shows and edits: their keys, values and whether they may be changed. */
public interface PropertyHolder {

	Stream<OptionItem> propertyKeys();

	String getTypeName();

	Object getProperty(OptionItem property);

	EditState getAccessFor(OptionItem property, Object value);

	/** Sets the value; addToMacro records the change for replay. Returns whether it could be set. */
	boolean applyProperty(OptionItem property, Object value, boolean addToMacro);
}
