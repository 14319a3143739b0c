package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The project files handed in for validation, one per file. */
public class ProjectRegistry {
	private final List<Document2> documents = new CopyOnWriteArrayList<>();

	public void add(final Document2 document) {
		documents.removeIf(d -> d != document && d.getPath() != null && d.getPath().equals(document.getPath()));
		if (!documents.contains(document)) {
			documents.add(document);
		}
	}

	/** Takes in the changes of the file: keeps it if it is not kept yet. */
	public void update(final Document2 document) {
		add(document);
	}

	public List<Document2> getDocuments() {
		return documents;
	}
}
