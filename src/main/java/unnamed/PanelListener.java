package unnamed;

import java.util.EventListener;

/** Hears of the changes of a panel's value. */
public interface PanelListener extends EventListener {

	void panelChanged(PanelEvent event);
}
