package unnamed;

/** The title and tooltip of a tab; see {@link TabSource}. */
public class TabInfo extends TabSource {

	public TabInfo(final String title, final String tooltip) {
		super(title, tooltip);
	}
}
