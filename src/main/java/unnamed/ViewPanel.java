package unnamed;

/** A view that a {@link RepaintTask} redraws on the event thread. */
interface ViewPanel {
	void repaint();
}
