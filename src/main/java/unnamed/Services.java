package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The services the program offers its dialogs: the one that keeps the documents. */
public class Services {
	private final DocumentService documentService = new DocumentService();

	public DocumentService getDocumentService() {
		return documentService;
	}

	/** Keeps the documents of the program for the views that look them up. */
	public static class DocumentService {
		private final DocumentCache cache = new DocumentCache();

		public DocumentCache getCache() {
			return cache;
		}
	}

	/** The documents as last written. */
	public static class DocumentCache {
		private final List<Object> documents = new ArrayList<>();

		/** Takes the documents in place of the ones kept. */
		public synchronized void update(final List<?> newDocuments) {
			documents.clear();
			if (newDocuments != null) {
				documents.addAll(newDocuments);
			}
		}

		public synchronized List<Object> getDocuments() {
			return new ArrayList<>(documents);
		}
	}
}
