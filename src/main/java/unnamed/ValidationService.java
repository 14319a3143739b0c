package unnamed;

import java.io.IOException;

/** The validation of a workspace's tracked files: the watcher of their folder and the validator it uses. */
public class ValidationService {

	private FileValidationWatcher watcher;

	public ValidationService(final Workspace workspace) {
		try {
			watcher = new FileValidationWatcher(workspace);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** The watcher of the tracked files; null when it could not be started. */
	public FileValidationWatcher getWatcher() {
		return watcher;
	}

	/** The validator; null when the workspace does not validate its files. */
	public EntryValidator getValidator() {
		return watcher == null ? null : watcher.getValidator();
	}

	/** Sends a pending file to validation when the validator takes it; with force, even when it cannot take more. */
	public boolean validate(final CacheEntry entry, final boolean force) {
		final EntryValidator v = getValidator();
		if (v == null || !v.accepts(entry) || v.isInProgress(entry) || !(force || v.canSubmit())) {
			return false;
		}
		v.submit(entry);
		return true;
	}
}
