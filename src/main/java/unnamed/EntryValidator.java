package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes tracked files through validation: a file is submitted (pending), then validated or refused. It keeps the
 * files it follows and those submitted and not yet decided, and tells the state of a file for the check marks.
 */
public class EntryValidator implements EntryChecker {

	/** How many files may wait for a decision at once. */
	private static final int MAX_IN_PROGRESS = 8;

	final FileValidationWatcher watcher;
	private final AppDirs dirs;
	private final ConfigSetting setting;
	private final Workspace workspace;
	private final Map<Path, CacheEntry> tracked = new ConcurrentHashMap<>();
	private final Map<Path, CacheEntry> inProgress = new ConcurrentHashMap<>();

	public EntryValidator(final FileValidationWatcher watcher, final AppDirs dirs, final ConfigSetting setting,
			final Workspace workspace) {
		this.watcher = watcher;
		this.dirs = dirs;
		this.setting = setting;
		this.workspace = workspace;
	}

	/** True while the validation setting is on. */
	public boolean isActive() {
		return setting == null || setting.getValue() != null;
	}

	/** True for the files that validation handles: those lying in the subscription folder. */
	public boolean accepts(final CacheEntry entry) {
		final Path dir = dirs.getSubscriptionDir();
		return entry.getPath() != null && dir != null && entry.getPath().startsWith(dir);
	}

	/** Follows the file from now on. */
	public void setItem(final CacheEntry entry) {
		if (entry.getPath() != null) {
			tracked.put(entry.getPath(), entry);
		}
	}

	public void addListener(final CacheEntry entry) {
		setItem(entry);
	}

	public boolean isTracked(final CacheEntry entry) {
		return entry.getPath() != null && tracked.containsKey(entry.getPath());
	}

	public boolean isInProgress(final CacheEntry entry) {
		return entry.getPath() != null && inProgress.containsKey(entry.getPath());
	}

	public boolean canSubmit() {
		return isActive() && inProgress.size() < MAX_IN_PROGRESS;
	}

	/** Sends the file to validation: it waits for a decision. */
	public void submit(final CacheEntry entry) {
		setItem(entry);
		inProgress.put(entry.getPath(), entry);
		entry.setStatus(EntryStatus.PENDING, true);
	}

	public void processValidation(final CacheEntry entry) {
		decide(entry, EntryStatus.VALIDATED);
	}

	public void processRefusal(final CacheEntry entry) {
		decide(entry, EntryStatus.REFUSED);
	}

	private void decide(final CacheEntry entry, final EntryStatus status) {
		inProgress.remove(entry.getPath());
		entry.setStatus(status, true);
		watcher.updateState(entry, false);
	}

	/** The state of a followed file: on its way in while in progress, on its way out once decided. */
	@Override
	public CheckResult check(final CacheEntry entry) {
		final EntryStatus status = entry.getStatus();
		if (status == null || !isTracked(entry)) {
			return CheckResult.NONE;
		}
		final boolean in = isInProgress(entry);
		return switch (status) {
			case PENDING -> in ? CheckResult.INPENDING : CheckResult.OUTPENDING;
			case REFUSED -> in ? CheckResult.INREFUSED : CheckResult.OUTREFUSED;
			case VALIDATED -> in ? CheckResult.INVALIDATED : CheckResult.OUTVALIDATED;
			case ERROR -> CheckResult.ERROR;
		};
	}
}
