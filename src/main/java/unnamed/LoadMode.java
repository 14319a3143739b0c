package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** How the files of a format are loaded: never, when the user asks, or as one of the formats plugins add. */
public enum LoadMode {
    NONE, MANUAL, GROUP;

    private final List<Format> formats = new CopyOnWriteArrayList<>();

    /** Adds a format loaded in this mode. */
    public void add(final Format format) {
        formats.add(format);
    }

    public List<Format> getFormats() {
        return formats;
    }
}
