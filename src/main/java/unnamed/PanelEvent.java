package unnamed;

import java.util.EventObject;

/** The value of a panel changed. */
public class PanelEvent extends EventObject {

	public PanelEvent(final Object panel) {
		super(panel);
	}
}
