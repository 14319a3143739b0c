package unnamed;

import java.nio.file.Path;

/** The session a picker dialog works in: the entries it offers, and the document active in the program. */
public class AppSession extends AppContext2 {

	private final EntryTree document = new EntryTree();
	private EntryTree activeDocument = document;

	/** The entries the session offers. */
	public EntryTree getEntries() {
		return document;
	}

	/** The entries of the document active in the program (those of the session until another is set). */
	public EntryTree getActiveDocument() {
		return activeDocument;
	}

	public void setActiveDocument(final EntryTree activeDocument) {
		this.activeDocument = activeDocument;
	}

	/** The path as the user reads it: with ~ for the user's folder. */
	public String toDisplayText(final Path path) {
		final String home = System.getProperty("user.home", "");
		final String text = path == null ? "" : path.toString();
		return !home.isEmpty() && path != null && path.startsWith(path.getFileSystem().getPath(home)) ? "~" + text.substring(home.length()) : text;
	}
}
