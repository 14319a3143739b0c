package unnamed;

/** The root of the chat rows of the main frame. */
public class ChatNode extends DataNode {

	public ChatNode() {
		super("chat");
	}
}
