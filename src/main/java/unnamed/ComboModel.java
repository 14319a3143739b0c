package unnamed;

import javax.swing.DefaultComboBoxModel;

/** The presets of the mouse settings page; choosing one shows its values in the page. */
class ComboModel extends DefaultComboBoxModel<ItemOption> {
	private static final long serialVersionUID = 1L;
	final SettingsPanel owner;

	ComboModel(final SettingsPanel owner, final ItemOption[] items) {
		super(items);
		this.owner = owner;
	}

	@Override
	public void setSelectedItem(final Object item) {
		super.setSelectedItem(item);
		if (item instanceof ItemOption preset) {
			preset.getSettings().forEach((name, value) -> {
				for (final MouseSetting kind : MouseSetting.values()) {
					if (kind.name().equals(name)) {
						owner.applySetting(kind, value);
					}
				}
			});
		}
	}
}
