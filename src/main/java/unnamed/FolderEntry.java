package unnamed;

/** A folder offered in a folder selection, with its check mark. */
public class FolderEntry extends CaseEntry {

	public FolderEntry(final String name, final boolean selected) {
		super(name, selected);
	}
}
