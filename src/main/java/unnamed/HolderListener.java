package unnamed;

import java.util.EventListener;
import java.util.EventObject;

/** Listens to the state of a unit slider panel; the event's source is the panel. */
public interface HolderListener extends EventListener {

    void onHolderChanged(EventObject holder);
}
