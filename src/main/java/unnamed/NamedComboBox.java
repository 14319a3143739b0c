package unnamed;

/** A {@link PresetComboBox} filled from a text of names and read by the name selected. */
public class NamedComboBox extends PresetComboBox {
	private static final long serialVersionUID = 1L;

	public void populate(final String names) {
		setItems(names);
	}

	public Object getSelectedName() {
		return getSelectedItem();
	}
}
