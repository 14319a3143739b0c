package unnamed;

/** A layer of a view that shapes are drawn and edited on: its name and whether it can be edited. */
public class LayerInfo {

	private final String name;
	private final boolean editable;

	public LayerInfo(final String name, final boolean editable) {
		this.name = name;
		this.editable = editable;
	}

	public String getName() {
		return name;
	}

	public boolean isEditable() {
		return editable;
	}
}
