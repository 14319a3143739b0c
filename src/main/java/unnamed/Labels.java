package unnamed;

/** The texts of {@link Messages} under the name the import dialog uses. */
public class Labels extends Messages {

	private Labels() {
		super("");
	}
}
