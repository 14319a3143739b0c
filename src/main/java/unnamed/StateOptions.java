package unnamed;

/** The edit states of the transparency and propagation rows of a property panel. */
public class StateOptions {

	final ItemState2 transparency;
	final ItemState2 propagate;

	public StateOptions(final ItemState2 transparency, final ItemState2 propagate) {
		this.transparency = transparency;
		this.propagate = propagate;
	}
}
