package unnamed;

/** The choice that the options popup of the view settings holds while it is shown; none once it is hidden. */
class ViewHolder {
	final ViewSettingsDialog owner;
	/** Whether the colours are shown inverted; null when nothing was chosen. */
	Boolean value;

	ViewHolder(final ViewSettingsDialog owner) {
		this.owner = owner;
	}
}
