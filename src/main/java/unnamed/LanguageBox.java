package unnamed;

import java.awt.Component;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A choice of the languages that the program speaks: English and each language whose texts ("messages" bundle)
 * are on the class path. An item is {name in the language itself, English name, language code}.
 */
public class LanguageBox extends JComboBox<String[]> {

    private static final long serialVersionUID = 1L;

    public LanguageBox() {
        super(languages());
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                    final boolean selected, final boolean focus) {
                final Object text = value instanceof String[] item ? item[0] : value;
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
    }

    private static Vector<String[]> languages() {
        final Vector<String[]> items = new Vector<>();
        for (final String code : Locale.getISOLanguages()) {
            if (code.equals("en") || LanguageBox.class.getClassLoader().getResource(Messages.BUNDLE + "_" + code + ".properties") != null) {
                final Locale locale = Locale.of(code);
                items.add(new String[] { locale.getDisplayLanguage(locale), locale.getDisplayLanguage(Locale.ENGLISH), code });
            }
        }
        return items;
    }

    /** Selects the language of the code; other codes leave the choice as it is. */
    public void setSelectedLocale(final String code) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i)[2].equals(code)) {
                setSelectedIndex(i);
                return;
            }
        }
    }
}
