package unnamed;

import javax.swing.JCheckBox;

/**
 * The filter window of a filter panel: boxes for the fields a filter compares (name, id, date, label, type), set
 * as the panel asks; with the default filter all are set.
 */
class FilterDialog extends BasePanel {

	private static final long serialVersionUID = 1L;

	final FilterPanel owner;
	private final boolean[] fields;
	private final JCheckBox[] boxes = new JCheckBox[5];

	FilterDialog(final FilterPanel owner, final String title, final MainFrame context, final Item4 account,
			final boolean useDefault, final boolean name, final boolean id, final boolean date, final boolean label,
			final boolean type) {
		super(title, context, account);
		this.owner = owner;
		this.fields = useDefault ? new boolean[] { true, true, true, true, true }
				: new boolean[] { name, id, date, label, type };
	}

	@Override
	protected void buildOptions() {
		final String[] names = { "name", "id", "date", "label", "type" };
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = new JCheckBox(names[i], fields[i]);
			optionsGroup.add(boxes[i], "wrap");
		}
	}

	/** @return whether the filter compares the field (0 name, 1 id, 2 date, 3 label, 4 type) */
	public boolean isChecked(final int field) {
		return boxes[field] != null ? boxes[field].isSelected() : fields[field];
	}
}
