package unnamed;

import java.util.Map;

/** The values of features in their reports ({@link ReportExporter}). */
public final class PathChecks {

	private PathChecks() {
	}

	/** Puts the value formatted into the map of values by setting. */
	public static void putValue(final SettingItem key, final Object value, final Map<SettingItem, String> target) {
		ReportExporter.putFormattedValue(key, value, target);
	}
}
