package unnamed;

import javax.swing.DefaultComboBoxModel;

/** The presets of the mouse settings page; choosing one shows its values in the page. */
class PresetComboModel extends DefaultComboBoxModel<ItemOption> {
	private static final long serialVersionUID = 1L;
	final MouseSettingsPanel owner;

	PresetComboModel(final MouseSettingsPanel owner, final ItemOption[] items) {
		super(items);
		this.owner = owner;
	}

	@Override
	public void setSelectedItem(final Object item) {
		super.setSelectedItem(item);
		if (item instanceof ItemOption preset) {
			preset.getSettings().forEach((name, value) -> {
				final SettingKey key = SettingKey.find(name);
				if (key != null) {
					owner.applySetting(key, value);
				}
			});
		}
	}
}
