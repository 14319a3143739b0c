package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a layer (or coordinate format) in a list by its name. */
@SuppressWarnings("serial")
public class LayerRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
			final boolean selected, final boolean focused) {
		return super.getListCellRendererComponent(list, value instanceof Layer l ? l.name : value, index, selected,
				focused);
	}
}
