package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Picks the language without asking: the default one when the program has texts in it, else English. */
public class LanguagePicker {
    private String defaultLanguage = Locale.getDefault().getLanguage();

    public void setDefaultLanguage(final String language) {
        defaultLanguage = language;
    }

    public String pickLanguage() {
        try {
            final Locale found = ResourceBundle.getBundle(Messages.BUNDLE, Locale.forLanguageTag(defaultLanguage)).getLocale();
            if (found.getLanguage().equals(defaultLanguage)) {
                return defaultLanguage;
            }
        } catch (final MissingResourceException e) {
            Log.logger.debug(e.toString());
        }
        return Locale.ENGLISH.getLanguage();
    }
}
