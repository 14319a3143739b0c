package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Makes the filter of a file chooser for the files of some extensions, under a label. */
public class FileFilterFactory {

	private final List<String> patterns = new ArrayList<>();

	/** @param extensions the extensions without dot, e.g. "obj" */
	public FileFilterFactory(final String... extensions) {
		for (final String e : extensions) {
			patterns.add("*." + e);
		}
	}

	public ExtensionFilter create(final Messages label) {
		return new ExtensionFilter(label.toString(), patterns.isEmpty() ? List.of("*.*") : patterns);
	}
}
