package unnamed;

/**
 * A property of an item that can be shown and edited (a property key of a shape, of a scan, an option of a
 * panel); the keys themselves are mostly enum constants, which give the name.
 */
public interface Target {

    /** Stands for every target at once. */
    Target ALL = () -> "ALL";

    String name();

    /** The label shown for the target; keys whose label is a message give a {@link Messages}. */
    default Object getLabel() {
        return new Messages(name());
    }

    default ActionType getActionType() {
        return ActionType.UNKNOWN;
    }

    default String toLowerCase() {
        return name().toLowerCase();
    }

    /** This target as the key type asked for, or null when it is another kind of key. */
    default <T> T as(final Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    default <T> T find(final Class<T> type) {
        return as(type);
    }

    default <T> T get(final Class<T> type) {
        return as(type);
    }

    default <T> T unwrap(final Class<T> type) {
        return as(type);
    }

    /** The property of the scan named by the key (case is ignored), or null. */
    static Target lookup(final String key, final ScanItem item) {
        return item.streamProperties().filter(t -> t.name().equalsIgnoreCase(key)).findFirst().orElse(null);
    }

    /** Sets the value of the scan's property named by the key; an unknown key is ignored. */
    static void assign(final ScanItem item, final String key, final String value) {
        final Target t = lookup(key, item);
        if (t != null) {
            item.setValue(t, value, false);
        }
    }
}
