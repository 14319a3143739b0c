package unnamed;

import java.io.File;
import java.util.Locale;

/** The kinds of model files an import run reads, known by their extension. */
public enum RunMode {
    MSZ("msz"),
    MSZ2("msz2"),
    OBJ("obj"),
    RVM("rvm");

    private final String extension;

    RunMode(final String extension) {
        this.extension = extension;
    }

    /** @return the extension with its dot, e.g. ".obj" */
    public String getExtension() {
        return "." + extension;
    }

    /** Whether the file is of this kind, by its extension. */
    public boolean matches(final File file) {
        return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith(getExtension());
    }
}
