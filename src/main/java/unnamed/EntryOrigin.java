package unnamed;

import java.util.Locale;

/**
 * Where an entry of a project comes from, which is also the folder of the project it is kept in: files imported,
 * loaded at start, subscribed to, made by a validation, or elements of the data collection.
 */
public enum EntryOrigin {
    NULL, ImportedFiles, AutoloadFiles, Subscriptions, ValidationProcess, DacElements;

    /** The code of the origin as entries keep it. */
    public int getCode() {
        return ordinal();
    }

    public int getTypeCode() {
        return getCode();
    }

    /** The origin whose name the folder (or its text) bears, or NULL. */
    public static EntryOrigin of(final Object folder) {
        final String name = folder == null ? "" : String.valueOf(folder).trim().toLowerCase(Locale.ROOT);
        for (final EntryOrigin o : values()) {
            if (o.name().toLowerCase(Locale.ROOT).equals(name)) {
                return o;
            }
        }
        return NULL;
    }
}
