package unnamed;

/** The button making of {@link ButtonFactory} under the name the timer window uses. */
class ToolButtonFactory extends ButtonFactory {

	private ToolButtonFactory() {
		super(null, null, null, 0, null, false, null);
	}
}
