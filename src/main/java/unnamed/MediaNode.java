package unnamed;

/** The root of the media rows of the main frame. */
public class MediaNode extends DataNode {

	public MediaNode() {
		super("media");
	}
}
