package unnamed;

/** How the result of a run is shown: only the nodes it changed, or all of them. */
public class ViewOptions {

	private boolean changesOnly;

	public boolean isChangesOnly() {
		return changesOnly;
	}
}
