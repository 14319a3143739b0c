package unnamed;

/** What holds the state of a document's view beside the document: the images selected in it. */
public class DocumentContainer {

	private final ImageSelection selection = new ImageSelection();

	public ImageSelection getSelection() {
		return selection;
	}
}
