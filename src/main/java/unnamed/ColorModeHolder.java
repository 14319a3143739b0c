package unnamed;

/** The colour mode the user chose in the settings dialog's colour tab: null while none was chosen. */
class ColorModeHolder {
	final SettingsDialog2 dialog;
	/** true for colour images, false for grey ones. */
	Boolean colored;

	ColorModeHolder(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}
}
