package unnamed;

/** A box of the languages the program has texts in, read and set by language code. */
public class LanguageSelector extends LanguageBox {
    private static final long serialVersionUID = 1L;

    /** The code of the chosen language; empty without a choice. */
    public String getLanguage() {
        final Object item = getSelectedItem();
        return item instanceof String[] entry ? entry[2] : "";
    }

    public String getSelectedLanguage() {
        return getLanguage();
    }

    public void setLanguage(final String code) {
        setSelectedLocale(code);
    }
}
