package unnamed;

/** The handler of the settings texts of format version 100002. */
public class ParseHandlerTwo extends Toggles {

	@Override
	public int version() {
		return 100002;
	}
}
