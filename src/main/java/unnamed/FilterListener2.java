package unnamed;

import java.util.EventListener;

/** Listens to the filter of a search panel. */
public interface FilterListener2 extends EventListener {

    void filterChanged(FilterEvent event);

    void filterCleared(FilterEvent event);
}
