package unnamed;

/** The root of the page rows of the main frame. */
public class PageNode extends DataNode {

	public PageNode() {
		super("page");
	}
}
