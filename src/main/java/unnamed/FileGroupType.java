package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** The group of file formats that the import reads (see {@link FileCheck}): their handlers and chooser filters. */
public enum FileGroupType {
    GROUP;

    /** The format of the files of that kind, or null when the import does not read them. */
    public FormatHandler findHandler(final LicenseFileType type) {
        for (final FileCheck format : FileCheck.values()) {
            if (format.getType().equals(type)) {
                return format;
            }
        }
        return null;
    }

    /**
     * The filters of a file chooser: one for all the formats, then (unless combinedOnly) one for each, then (if
     * anyFile) one for any file.
     */
    public List<ExtensionFilter> getFilters(final boolean anyFile, final boolean combinedOnly) {
        final List<ExtensionFilter> filters = new ArrayList<>();
        final List<String> all = new ArrayList<>();
        for (final FileCheck format : FileCheck.values()) {
            all.add("*" + format.getType().getExtension());
        }
        filters.add(new ExtensionFilter(String.join(", ", all), all));
        if (!combinedOnly) {
            for (final FileCheck format : FileCheck.values()) {
                filters.add(new ExtensionFilter(format.getType().getName(), "*" + format.getType().getExtension()));
            }
        }
        if (anyFile) {
            filters.add(new ExtensionFilter("*.*", "*.*"));
        }
        return filters;
    }
}
