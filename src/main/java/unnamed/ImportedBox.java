package unnamed;

/** A box read from an exchange file: its width, depth, height and turn. */
public class ImportedBox extends ImportedItem {
	public double first;
	public double second;
	public double third;
	public double fourth;

	@Override
	protected void addValues(final Element3 element, final boolean notify) {
		element.setProperty("width", first, notify);
		element.setProperty("depth", second, notify);
		element.setProperty("height", third, notify);
		element.setProperty("angle", fourth, notify);
	}
}
