package unnamed;

/** What the document tool bar remembers between refreshes: whether its buttons have been built. */
class ToolbarState {
	private boolean built;

	boolean isBuilt() {
		return built;
	}

	void setBuilt(final boolean built) {
		this.built = built;
	}
}
