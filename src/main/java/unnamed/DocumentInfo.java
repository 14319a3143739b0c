package unnamed;

/** The stored document that a group of the project tree belongs to: its id in the store. */
public class DocumentInfo {

	private final long docId;

	public DocumentInfo(final long docId) {
		this.docId = docId;
	}

	public long getDocId() {
		return docId;
	}
}
