package unnamed;

/** The handler of the settings texts of format version 100001. */
public class ParseHandlerOne extends Toggles {

	@Override
	public int version() {
		return 100001;
	}
}
