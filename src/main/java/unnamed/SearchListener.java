package unnamed;

/** Hears the filter of a search field; both callbacks are optional. */
public interface SearchListener extends java.util.EventListener {
    default void onFilter(final FilterEvent event) {
    }

    default void onClear(final FilterEvent event) {
    }
}
