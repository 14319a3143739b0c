package unnamed;

/** The choice that the overlay of the preferences holds while it is shown; none once it is hidden. */
class PopupState {
	final PreferencesDialog owner;
	/** Whether colour images are shown; null when nothing was chosen. */
	Boolean selected;

	PopupState(final PreferencesDialog owner) {
		this.owner = owner;
	}
}
