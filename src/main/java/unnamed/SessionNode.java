package unnamed;

/** The root of the session rows of the main frame. */
public class SessionNode extends DataNode {

	public SessionNode() {
		super("session");
	}
}
