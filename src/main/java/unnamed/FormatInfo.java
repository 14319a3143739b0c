package unnamed;

import java.util.Locale;

/** The kind of a document of a project: the group of the project tree it is kept in (see {@link ChangeSource}). */
public enum FormatInfo {
	NULL, AutoloadFiles, ConnectedImports, DacElements, ImportedFiles, PlanningImports, RecycleBin, Subscriptions,
	TagElements, ValidationProcess, ViewportObjects;

	public int getId() {
		return ordinal();
	}

	public int value() {
		return ordinal();
	}

	/** The kind named by the value (its name or its number), or NULL. */
	public static FormatInfo of(final Object value) {
		if (value instanceof FormatInfo f) {
			return f;
		}
		if (value instanceof Number n) {
			final int i = n.intValue();
			return i >= 0 && i < values().length ? values()[i] : NULL;
		}
		final String name = value == null ? "" : value.toString().trim().toLowerCase(Locale.ROOT);
		for (final FormatInfo f : values()) {
			if (f.name().toLowerCase(Locale.ROOT).equals(name)) {
				return f;
			}
		}
		return NULL;
	}

	/** The kind of the document: the group its name tells. */
	public static FormatInfo from(final Document3 document) {
		return document == null ? NULL : of(document.getName());
	}
}
