package unnamed;

/** The root of the photo rows of the main frame. */
public class PhotoNode extends DataNode {

	public PhotoNode() {
		super("photo");
	}
}
