package unnamed;

import geometry.Matrix42;

/**
 * A row of a record of placements: a matrix and a snapshot of the entity's values, each confirmed once taken, and
 * whether the row is used; a row of an {@link ItemTree} holds the item it shows.
 */
public class ItemRow {
	private final Item2 item;
	private Matrix42 matrix;
	private ValueMap snapshot;
	private boolean matrixConfirmed;
	private boolean snapshotConfirmed;
	private boolean enabled = true;

	public ItemRow() {
		this(null, null);
	}

	public ItemRow(final ItemTree tree, final Item2 item) {
		this.item = item;
	}

	public Item2 getItem() {
		return item;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public Matrix42 getMatrix() {
		return matrix;
	}

	/** Takes a new matrix; it counts once confirmed. */
	public void setMatrix(final Matrix42 matrix) {
		this.matrix = matrix;
		matrixConfirmed = false;
	}

	public void confirmMatrix() {
		matrixConfirmed = matrix != null;
	}

	public boolean hasMatrix() {
		return matrixConfirmed;
	}

	public ValueMap getSnapshot() {
		return snapshot;
	}

	/** Takes a new snapshot of the entity's values; it counts once confirmed. */
	public void setSnapshot(final ValueMap snapshot) {
		this.snapshot = snapshot;
		snapshotConfirmed = false;
	}

	public void confirmSnapshot() {
		snapshotConfirmed = snapshot != null;
	}

	public boolean hasSnapshot() {
		return snapshotConfirmed;
	}

	@Override
	public String toString() {
		return item != null ? String.valueOf(item) : "";
	}
}
