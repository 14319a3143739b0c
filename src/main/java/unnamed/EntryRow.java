package unnamed;

import geometry.Category;

/** A row of a matrix entry: a placement, whether it is used, and whether its edit is confirmed. */
public class EntryRow {
	private Category category;
	private boolean checked = true;
	private boolean confirmed;
	private boolean changed;

	public Category getCategory() {
		return category;
	}

	public void setCategory(final Category category) {
		this.category = category;
		confirmed = false;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(final boolean checked) {
		this.checked = checked;
	}

	/** @return whether the row has a placement */
	public boolean isDefined() {
		return category != null;
	}

	/** @return whether the placement holds numbers only */
	public boolean isValid() {
		if (category == null) {
			return false;
		}
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				if (!Double.isFinite(category.getElement(r, c))) {
					return false;
				}
			}
		}
		return true;
	}

	/** Marks the placement as changed since it was confirmed. */
	public void update() {
		changed = true;
	}

	/** Takes the placement as confirmed. */
	public void confirm() {
		confirmed = true;
		changed = false;
	}

	public boolean isConfirmed() {
		return confirmed && !changed;
	}
}
