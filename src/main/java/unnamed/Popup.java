package unnamed;

/** The label that a model shows in the view when pointed at: its model and its text. */
public class Popup {

	private DataModel model;
	private IconKey content;

	public void setContent(final DataModel model, final IconKey content) {
		this.model = model;
		this.content = content;
	}
}
