package unnamed;

/** The saved section-width limit under the name GameSettings loads it by; it is the limit of {@link ProfileSettings#getMaxLimit()}. */
public final class Cache {

    private Cache() {
    }

    public static void setCapacity(final int value) {
        ProfileSettings.setInterval(value);
    }
}
