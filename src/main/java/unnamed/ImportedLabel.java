package unnamed;

/** A label read from an exchange file: its size, height, turn and the kind of label. */
public class ImportedLabel extends ImportedItem {
	public double first;
	public double second;
	public double third;
	public double fourth;
	public String typeName;

	@Override
	protected void addValues(final Element3 element, final boolean notify) {
		element.setProperty("width", first, notify);
		element.setProperty("depth", second, notify);
		element.setProperty("height", third, notify);
		element.setProperty("angle", fourth, notify);
		element.setProperty("type", typeName, notify);
	}
}
