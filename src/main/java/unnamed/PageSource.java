package unnamed;

/** The state that a settings page reads while it is built and when a selection changes on it. */
public final class PageSource {

	private static int state;

	private PageSource() {
	}

	public static int selectionState() {
		return state;
	}

	public static int constructionState() {
		return state;
	}
}
