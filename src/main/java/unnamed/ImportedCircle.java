package unnamed;

/** A circle or cylinder read from an exchange file: its radius, second radius, height and turn. */
public class ImportedCircle extends ImportedItem {
	public double first;
	public double second;
	public double third;
	public double fourth;

	@Override
	protected void addValues(final Element3 element, final boolean notify) {
		element.setProperty("radius", first, notify);
		element.setProperty("radius2", second, notify);
		element.setProperty("height", third, notify);
		element.setProperty("angle", fourth, notify);
	}
}
