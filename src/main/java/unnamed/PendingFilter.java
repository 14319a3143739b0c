package unnamed;

import java.util.regex.Pattern;

/**
 * Which pending entries a project processes on its own: those whose file name matches a pattern, once the filter
 * is ready (its start time has come).
 */
public class PendingFilter {
	private final Pattern pattern;
	private final long startTime;

	/** A filter of the names matching regex (all for null), ready from startTime (milliseconds since 1970). */
	public PendingFilter(final String regex, final long startTime) {
		this.pattern = Pattern.compile(regex == null ? ".*" : regex);
		this.startTime = startTime;
	}

	public boolean matches(final FileEntry entry) {
		final String name = entry == null ? null : entry.getFileName();
		return name != null && pattern.matcher(name).matches();
	}

	public boolean isReady() {
		return System.currentTimeMillis() >= startTime;
	}
}
