package unnamed;

/** The root of the link rows of the main frame. */
public class LinkNode extends DataNode {

	public LinkNode() {
		super("link");
	}
}
