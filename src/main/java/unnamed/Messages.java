package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts shown to the user, looked up by key in the resource bundle "messages" of the current language; a key
 * that the bundle lacks stands for itself. An instance is one text (key and arguments) that renders itself in the
 * language current when it is shown. Messages2 and Localizer are the same service under other names.
 */
public class Messages {

    public static final String BUNDLE = "messages";

    private static Locale locale = Locale.getDefault();
    private static ResourceBundle bundle;

    /** Empty texts and text groups that widgets take where they show no text of their own. */
    public static final Messages DEFAULT = new Messages("");
    public static final Messages EMPTY = DEFAULT;
    public static final Messages BLANK = DEFAULT;
    public static final Messages NONE = DEFAULT;
    public static final Messages ROOT = DEFAULT;
    public static final Messages GROUP = DEFAULT;
    public static final Messages DEFAULT_GROUP = DEFAULT;
    public static final Messages DEFAULT_STYLE = DEFAULT;
    public static final Messages FATAL = DEFAULT;
    public static final Messages icon = DEFAULT;
    public static final Messages defaultBundle = DEFAULT;
    public static final Messages actionLabel = DEFAULT;
    public static final Messages current = DEFAULT;
    public static final Messages defaultText = DEFAULT;
    public static final Messages defaults = DEFAULT;
    public static final Messages instance = DEFAULT;

    private final Messages group;
    private final String key;
    private final Object[] args;

    /** The text of key, formatted with args. */
    public Messages(final String key, final Object... args) {
        this(null, key, args);
    }

    /** The text of key within group (whose key is a prefix of this one), or key alone when group is null. */
    public Messages(final Messages group, final String key) {
        this(group, key, new Object[0]);
    }

    private Messages(final Messages group, final String key, final Object[] args) {
        this.group = group;
        this.key = key == null ? "" : key;
        this.args = args;
    }

    public String getKey() {
        return group == null ? key : group.getKey() + key;
    }

    @Override
    public String toString() {
        return getKey().isEmpty() ? "" : get(getKey(), args);
    }

    // ---- language

    public static synchronized Locale getLocale() {
        return locale;
    }

    public static synchronized void setLocale(final Locale newLocale) {
        locale = newLocale == null ? Locale.getDefault() : newLocale;
        bundle = null;
    }

    /** Shows the texts of the given bundle from now on (a language loaded by hand). */
    public static synchronized void setBundle(final ResourceBundle texts) {
        bundle = texts;
    }

    /** Loads the texts of the current language. */
    public static void init() {
        bundle();
    }

    public static void load() {
        init();
    }

    private static synchronized ResourceBundle bundle() {
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle(BUNDLE, locale);
            } catch (final MissingResourceException e) {
                bundle = new java.util.ListResourceBundle() {
                    @Override
                    protected Object[][] getContents() {
                        return new Object[0][];
                    }
                };
            }
        }
        return bundle;
    }

    /** Whether the current language has a text for key. */
    public static boolean isValid(final String key) {
        return key != null && bundle().containsKey(key);
    }

    // ---- texts

    /**
     * The text of key in the current language (the key itself when there is none), with args put in its
     * {0} or %s places.
     */
    public static String get(final String key, final Object... args) {
        if (key == null) {
            return "";
        }
        final String text = isValid(key) ? bundle().getString(key) : key;
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            if (text.contains("{")) {
                return new MessageFormat(text, getLocale()).format(args);
            }
            if (text.contains("%")) {
                return String.format(getLocale(), text, args);
            }
        } catch (final IllegalArgumentException e) {
            Log.logger.debug("bad text format of {}: {}", key, e.toString());
        }
        return text;
    }

    public static String format(final String key, final Object... args) { return get(key, args); }
    public static String getString(final String key, final Object... args) { return get(key, args); }
    public static String getMessage(final String key, final Object... args) { return get(key, args); }
    public static String getFor(final String key, final Object... args) { return get(key, args); }
    public static String translate(final String key, final Object... args) { return get(key, args); }
    public static String localize(final String key, final Object... args) { return get(key, args); }
    public static String lookup(final String key, final Object... args) { return get(key, args); }
    public static String a(final String key, final Object... args) { return get(key, args); }
}
