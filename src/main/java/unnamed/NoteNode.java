package unnamed;

/** The root of the note rows of the main frame. */
public class NoteNode extends DataNode {

	public NoteNode() {
		super("note");
	}
}
