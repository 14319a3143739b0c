package unnamed;

/** A named row of a selection table (a folder, a case) with its check mark. */
public class CaseEntry {

	private String name;
	private boolean selected;

	public CaseEntry(final String name, final boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getCaseName() {
		return name;
	}

	public void setCaseName(final String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
