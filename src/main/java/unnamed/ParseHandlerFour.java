package unnamed;

/** The handler of the settings texts of format version 100004. */
public class ParseHandlerFour extends Toggles {

	@Override
	public int version() {
		return 100004;
	}
}
