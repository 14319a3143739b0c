package unnamed;

/** Where a group of the project tree comes from; each top group of the tree has one. */
public enum ChangeSource {
	NULL, AutoloadFiles, ConnectedImports, DacElements, ImportedFiles, PlanningImports, RecycleBin, Subscriptions, TagElements,
	ValidationProcess, ViewportObjects;

	public int getCode() {
		return ordinal();
	}

	public int code() {
		return ordinal();
	}

	public static ChangeSource fromCode(final int code) {
		return code >= 0 && code < values().length ? values()[code] : NULL;
	}
}
