package unnamed;

/** Checks a tracked file and tells what it found. */
public interface EntryChecker {

	CheckResult check(CacheEntry entry);
}
