package unnamed;

import java.util.Locale;
import java.util.function.Consumer;

/** Shows the texts of the options window in the language chosen. */
class OptionsLocaleListener implements Consumer<Locale> {
	final OptionsDialog.Preferences owner;

	OptionsLocaleListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void accept(final Locale locale) {
		owner.loadSettings();
	}
}
