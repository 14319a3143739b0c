package unnamed;

import geometry.Matrix;

/** An item read from an exchange file: its name, its pose and its values, from which a project element is made. */
public class ImportedItem {
	public final CompletionCallback properties = new CompletionCallback();
	public ItemInfo owner;
	private String name = "";
	private Matrix matrix;

	public String getId() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setMatrix(final Matrix matrix) {
		this.matrix = matrix;
	}

	public CompletionCallback getProperties() {
		return properties;
	}

	/** @return the element of the project that stands for this item, placed by its pose and holding its values */
	public Element3 create(final boolean notify, final AppRegistry project, final AppContext2 context,
			final boolean select, final boolean show) {
		final Element3 element = new Element3(this);
		element.setAppContext(context);
		element.setTitle(name, notify);
		if (matrix != null) {
			element.applyTransform(matrix);
		}
		for (final java.util.Map.Entry<Object, Object> e : properties.entrySet()) {
			element.setProperty(String.valueOf(e.getKey()), e.getValue(), notify);
		}
		addValues(element, notify);
		return element;
	}

	/** Adds the values of the kind of item to the element. */
	protected void addValues(final Element3 element, final boolean notify) {
	}
}
