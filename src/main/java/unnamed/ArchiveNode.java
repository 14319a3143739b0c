package unnamed;

/** The root of the archive rows of the main frame. */
public class ArchiveNode extends DataNode {

	public ArchiveNode() {
		super("archive");
	}
}
