package unnamed;

/** A panel that draws itself after its focus changed (see {@link RepaintFocusListener}). */
interface FocusAwarePanel {
	void repaint();
}
