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

	/** The name of the group of the tree that comes from this source. */
	public String getName() {
		return name();
	}

	/** The type of the group: its code. */
	public int getType() {
		return getCode();
	}
}
