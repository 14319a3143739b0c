package unnamed;

import java.util.Map;

/** Puts the values of a table's columns as text, under the name the shape regions use ({@link ReportExporter}). */
public final class ColumnValues {

	private ColumnValues() {
	}

	public static void put(final OptionItem key, final Object value, final Map<OptionItem, String> target) {
		ReportExporter.putValue(key, value, target);
	}
}
