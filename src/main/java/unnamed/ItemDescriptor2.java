package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A row of a property panel: a label and the value that the target holds for the key. */
public class ItemDescriptor2 extends TreeItem2 {

	protected final Object key;
	protected final Object target;
	protected final IconSpec layout;

	protected ItemDescriptor2() {
		this(null, null, null, null);
	}

	public ItemDescriptor2(final Object label, final Object key, final Object target, final IconSpec layout) {
		super(label);
		this.key = key;
		this.target = target;
		this.layout = layout;
	}

	public Object getKey() {
		return key;
	}

	/** @return the value the target holds for the key, or null */
	public Object getValue() {
		if (target instanceof Bindings b && key instanceof ItemType t) {
			return b.getValue(t);
		}
		return target instanceof Throttle<?> h ? h.get() : null;
	}

	/** @return the component that shows the value */
	protected JComponent createEditor() {
		final Object v = getValue();
		return new JLabel(v == null ? "" : v.toString());
	}

	@Override
	public JComponent createComponent() {
		final JPanel row = new JPanel(layout != null ? layout.build() : new MigLayout("insets 0", "[][grow,fill]"));
		row.add(new JLabel(getLabel()));
		row.add(createEditor(), layout != null ? layout.getConstraints() : "");
		return row;
	}
}
