package unnamed;

/** The handler of the settings texts of format version 100003. */
public class ParseHandlerThree extends Toggles {

	@Override
	public int version() {
		return 100003;
	}
}
