package unnamed;

/** A point read from an exchange file: its coordinates. */
public class ImportedPoint extends ImportedItem {
	public double first;
	public double second;
	public double third;

	@Override
	protected void addValues(final Element3 element, final boolean notify) {
		element.setProperty("x", first, notify);
		element.setProperty("y", second, notify);
		element.setProperty("z", third, notify);
	}
}
