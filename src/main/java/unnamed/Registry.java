package unnamed;

/** Flow guard of the build: no items while the program runs normally. */
public final class Registry {

    private static Item[] items;

    private Registry() {
    }

    public static Item[] getItems() {
        return items;
    }
}
