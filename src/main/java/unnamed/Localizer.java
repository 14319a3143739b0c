package unnamed;

import java.io.PrintWriter;
import java.util.Locale;

/** The texts shown to the user, under a third name; see {@link Messages}. */
public class Localizer extends Messages {

    private Localizer() {
        super("");
    }

    /** Writes the language settings as the body of a report section. */
    public static void write(final Object section, final PrintWriter out) {
        final Locale locale = getLocale();
        out.println("language: " + locale.getDisplayName(Locale.ENGLISH) + " (" + locale + ")");
        out.println("system language: " + Locale.getDefault().getDisplayName(Locale.ENGLISH));
    }
}
