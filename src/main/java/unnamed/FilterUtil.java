package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Prepares the extension filters of a file chooser. */
public final class FilterUtil {

	private FilterUtil() {
	}

	/** Puts first a filter that takes the files of all the given filters, when there are several. */
	public static void prepare(final List<ExtensionFilter> filters) {
		if (filters == null || filters.size() < 2) {
			return;
		}
		final List<String> all = new ArrayList<>();
		for (final ExtensionFilter f : filters) {
			for (final String e : f.getExtensions()) {
				if (!all.contains(e)) {
					all.add(e);
				}
			}
		}
		filters.add(0, new ExtensionFilter("All supported files", all));
	}
}
