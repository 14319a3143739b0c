package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** Builds the panel that shows and edits the options of an element; lays out panels of property rows. */
public interface PanelFactory {

	JComponent buildPanel(Bindings element);

	/** A panel with the components of the entries one below the other; missing entries are left out. */
	static JComponent create(final TreeItem2[] items) {
		final JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1", "[grow,fill]"));
		for (final TreeItem2 item : items) {
			if (item != null) {
				panel.add(item.createComponent());
			}
		}
		return panel;
	}

	/** A panel with a row for each option of the element: its label and its value. */
	static JComponent createPanel(final Bindings element) {
		final JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
		element.getOptions().filter(o -> element.getState(o, null) != ItemState2.HIDDEN).forEach(o -> {
			final Object v = element.getValue(o);
			panel.add(new JLabel(o.getLabel()));
			panel.add(new JLabel(v == null ? "" : v.toString()));
		});
		return panel;
	}

	/** A panel with a row for each setting of the entity that is shown: its label and its value. */
	static JComponent createPanel(final Entity element) {
		final JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
		element.getSettingKeys().filter(o -> element.getSettingState(o, null) != EditState.HIDDEN).forEach(o -> {
			final Object v = element.getSettingValue(o);
			panel.add(new JLabel(o.getLabel()));
			panel.add(new JLabel(v == null ? "" : v.toString()));
		});
		return panel;
	}

	/**
	 * The panel of a tab, laid out by layout: for each key, the panel the factory builds for the element the
	 * configuration holds under the key and the tab's key, or the text it holds there.
	 */
	static JPanel build(final PanelSpec spec, final PropertyMap config, final PanelFactory factory,
			final LayoutFactory layout, final String[] keys) {
		final JPanel panel = new JPanel(layout.build());
		for (final String key : keys) {
			final Object v = config == null ? null : config.get(key + (spec.getKey() == null ? "" : spec.getKey()));
			if (v instanceof Bindings element && factory != null) {
				panel.add(factory.buildPanel(element), layout.getConstraints());
			} else if (v != null) {
				panel.add(new JLabel(v.toString()), layout.getConstraints());
			}
		}
		return panel;
	}
}
