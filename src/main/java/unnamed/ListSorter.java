package unnamed;

import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Sorts the extension filters of a file chooser by their descriptions. */
public final class ListSorter {

	private ListSorter() {
	}

	/** Sorts the filters in place by description, ignoring case; a missing list stays as it is. */
	public static void sort(final List<ExtensionFilter> filters) {
		if (filters != null) {
			filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
		}
	}
}
