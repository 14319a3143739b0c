package unnamed;

/** The messages shown to the user in the progress view: one is made, tied to its task, and shown. */
public class UserMessage extends ErrorReport {

	private static final long serialVersionUID = 1L;

	public MessageItem create(final String text) {
		final TitledMessagePanel item = new TitledMessagePanel(this);
		item.setText2(text);
		item.addItem(text);
		return item;
	}

	/** The task reports the message as its error. */
	public void register(final Category task, final MessageItem item) {
		if (task != null) {
			task.error(String.join("\n", item.getItems()));
		}
	}

	public void show(final MessageItem item) {
		getListPanel().add((TitledMessagePanel) item);
		relayout();
	}
}
