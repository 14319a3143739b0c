package unnamed;

/**
 * The licensed edition of the program, as the licence layer sets it. Without a licence there is no edition:
 * the program then counts as a trial, neither standard nor premium.
 */
public final class EditionNotifier {

    private static final EditionNotifier INSTANCE = new EditionNotifier();
    private static volatile Enum<?> edition;

    private EditionNotifier() {
    }

    public static EditionNotifier getInstance() {
        return INSTANCE;
    }

    public static EditionNotifier instance() {
        return INSTANCE;
    }

    /** The current edition (an activation state or licence edition), null without a licence. */
    public static Enum<?> getEdition() {
        return edition;
    }

    public static Enum<?> current() {
        return edition;
    }

    public static void setEdition(final Enum<?> value) {
        edition = value;
    }

    public static void notifyEdition(final Enum<?> value) {
        setEdition(value);
    }

    public String describe() {
        return edition == null ? "none" : edition.name();
    }

    private static boolean is(final String... names) {
        final Enum<?> e = edition;
        if (e != null) {
            for (final String n : names) {
                if (e.name().equals(n)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isActive() {
        return edition != null && !is("UNDEFINED");
    }

    public static boolean isTrial() {
        return !isActive();
    }

    public static boolean isStandard() {
        return is("STANDARD", "EDFSTANDARD");
    }

    public static boolean isPremium() {
        return is("EXPERT", "EDFAVANCEE");
    }
}
