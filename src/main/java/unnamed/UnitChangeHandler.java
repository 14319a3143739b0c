package unnamed;

import java.util.EventObject;

/** A change of the value of a measure panel; its source is the panel. */
public class UnitChangeHandler extends EventObject {

	private static final long serialVersionUID = 1L;

	public UnitChangeHandler(final MeasureModePanel panel) {
		super(panel);
	}
}
