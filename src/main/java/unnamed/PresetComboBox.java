package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A list of named presets, given as one text with the names separated by ';', ',' or '|'. An index selected
 * before the presets are loaded is selected once they are.
 */
public class PresetComboBox extends JComboBox<String> {
	private static final long serialVersionUID = 1L;
	private int pendingIndex = -1;

	public PresetComboBox() {
		super(new DefaultComboBoxModel<>());
	}

	/** Replaces the presets by those of the text. */
	public void setItems(final String presets) {
		final DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) getModel();
		model.removeAllElements();
		if (presets != null) {
			for (final String p : presets.split("[;,|]")) {
				if (!p.isBlank()) {
					model.addElement(p.trim());
				}
			}
		}
		if (pendingIndex >= 0 && pendingIndex < model.getSize()) {
			super.setSelectedIndex(pendingIndex);
		}
		pendingIndex = -1;
	}

	public void loadPresets(final String presets) {
		setItems(presets);
	}

	@Override
	public void setSelectedIndex(final int index) {
		if (index >= getItemCount()) {
			pendingIndex = index;
			return;
		}
		super.setSelectedIndex(index);
	}

	public Object getSelectedValue() {
		return getSelectedItem();
	}

	public Object getSelectedPreset() {
		return getSelectedItem();
	}
}
