package unnamed;

import java.util.EventListener;

/** Hears of the changes that an editor window sends to the editors it holds. */
public interface ChangeListenerSource extends EventListener {

	void handleEvent(ModelEvent event);
}
