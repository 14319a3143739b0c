package unnamed;

/** The program's texts under the name some panels use: see {@link Messages}. */
public class Translator extends Messages {

	private Translator() {
		super("");
	}
}
