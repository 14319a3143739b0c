package unnamed;

/** The edition of the program that runs. */
public final class EditionUtil {
    private static final EditionUtil INSTANCE = new EditionUtil();
    private static EdfMode edition = EdfMode.values()[0];

    private EditionUtil() {
    }

    public static EditionUtil getInstance() {
        return INSTANCE;
    }

    public static EdfMode getEdition() {
        return edition;
    }

    public static void setEdition(final EdfMode value) {
        edition = value;
    }

    public String getName() {
        return edition.name();
    }
}
