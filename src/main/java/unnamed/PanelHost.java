package unnamed;

import java.awt.Container;

import javax.swing.JComponent;

/** A field and the container whose width it follows (see {@link MinWidthPanel}). */
class PanelHost {
	final JComponent field;
	final Container container;

	PanelHost(final JComponent field, final Container container) {
		this.field = field;
		this.container = container;
	}
}
