package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import geometry.Category;

/** The matrix entry of a node: rows of placements, the options of the node and the placement of the whole set. */
public class EntrySet {
	private final List<EntryRow> rows = new ArrayList<>();
	private Node3 node;
	private PropertyMap options = new PropertyMap();
	private Category category;
	private Annotation annotation;

	public void addRow(final EntryRow row) {
		rows.add(row);
	}

	public void insertRow(final int index, final EntryRow row) {
		rows.add(Math.min(index, rows.size()), row);
	}

	public void removeRow(final int index) {
		if (index >= 0 && index < rows.size()) {
			rows.remove(index);
		}
	}

	public EntryRow getRow(final int index) {
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** @return what the first column of the row shows: its number */
	public Object getRowValue(final int index) {
		return index + 1;
	}

	public List<EntryRow> getRows() {
		return rows;
	}

	public void setRows(final List<EntryRow> newRows) {
		rows.clear();
		rows.addAll(newRows);
	}

	public Node3 getNode() {
		return node;
	}

	public void setNode(final Node3 node) {
		this.node = node;
	}

	public PropertyMap getOptions() {
		return options;
	}

	public void setOptions(final PropertyMap options) {
		this.options = options;
	}

	/** The placement of the whole set, or null. */
	public Category getCategory() {
		return category;
	}

	public void setCategory(final Category category) {
		this.category = category;
	}

	public Annotation getAnnotation() {
		return annotation;
	}

	/** @return the annotation of the set, made with the set's placement when it has none yet */
	public Annotation createAnnotation() {
		if (annotation == null) {
			annotation = new Annotation(0L, String.valueOf(node), "", System.currentTimeMillis(), category);
		}
		return annotation;
	}

	/** Draws the numbers of the used rows over the view, the selected one in the highlight colour. */
	public void paint(final Graphics2D g, final ArrowStyle style, final AudioDevice device, final int selectedRow) {
		int y = 16;
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).isChecked()) {
				g.setColor(i == selectedRow ? Color.ORANGE : Color.LIGHT_GRAY);
				g.drawString(String.valueOf(getRowValue(i)), 10, y);
				y += 16;
			}
		}
	}
}
