package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.stage.FileChooser.ExtensionFilter;

/** The types of file the import dialog reads; each is registered as the handler of its extension. */
public enum FileTypeGroup {
	GROUP;

	FileTypeGroup() {
		for (FileFilters type : FileFilters.values()) {
			Context.register(type.getExtension().substring(1), type);
		}
	}

	/** The type of the source's file, or null when none reads it. */
	public FileTypeHandler resolve(final FileSource source) {
		for (FileFilters type : FileFilters.values()) {
			if (type.acceptsFile(source.getFile())) {
				return type;
			}
		}
		return null;
	}

	/** The filters of a file chooser: one for all types first when all is set, then one for each type. */
	public List<ExtensionFilter> listFilters(final boolean all, final boolean upperCase) {
		final List<ExtensionFilter> filters = new ArrayList<>();
		final List<String> patterns = new ArrayList<>();
		for (FileFilters type : FileFilters.values()) {
			final String pattern = "*" + (upperCase ? type.getExtension().toUpperCase(Locale.ROOT) : type.getExtension());
			patterns.add(pattern);
			filters.add(new ExtensionFilter(type.name(), pattern));
		}
		if (all) {
			filters.add(0, new ExtensionFilter("*", patterns));
		}
		return filters;
	}
}
