package unnamed;

/** The main view of the program as its dialogs see it: shown again after a change (a language, a document). */
@FunctionalInterface
public interface MainView {
	void refresh();
}
