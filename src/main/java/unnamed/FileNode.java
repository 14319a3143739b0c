package unnamed;

/** The root of the file rows of the main frame. */
public class FileNode extends DataNode {

	public FileNode() {
		super("file");
	}
}
