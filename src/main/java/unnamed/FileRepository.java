package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** The files handed in for validation, and those validated. */
public class FileRepository {
	private final Set<FileEntry> submitted = new LinkedHashSet<>();
	private final Set<FileEntry> validated = new LinkedHashSet<>();

	public synchronized void submit(final FileEntry entry) {
		submitted.add(entry);
	}

	public synchronized void markValidated(final FileEntry entry) {
		submitted.remove(entry);
		validated.add(entry);
	}

	public synchronized boolean isValidated(final FileEntry entry) {
		return validated.contains(entry);
	}

	public synchronized boolean isSubmitted(final FileEntry entry) {
		return submitted.contains(entry);
	}
}
