package unnamed;

/** A panel that shows its content again on demand (see {@link RefreshKeyListener}). */
interface RefreshablePanel {
	void refresh();
}
