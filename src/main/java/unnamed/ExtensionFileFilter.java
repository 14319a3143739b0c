package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter for the files of some extensions ("e57,ptx" or "*.e57;*.ptx"), with a description. */
public class ExtensionFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    public ExtensionFileFilter(final String extensions, final String description) {
        this.extensions = extensions.toLowerCase(Locale.ROOT).replace("*", "").replace(".", "").split("[,; ]+");
        this.description = description;
    }

    @Override
    public boolean accept(final File f) {
        if (f.isDirectory()) {
            return true;
        }
        final String name = f.getName().toLowerCase(Locale.ROOT);
        for (final String e : extensions) {
            if (!e.isEmpty() && name.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
