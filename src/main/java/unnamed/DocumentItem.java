package unnamed;

/** An item of a document, written as one line of an exported table. */
public class DocumentItem extends DataEntry {

	public DocumentItem(final java.util.List<Object> values) {
		super(values);
	}
}
