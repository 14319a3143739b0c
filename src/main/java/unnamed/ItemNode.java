package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * A group of entries of a property panel: a title, the layout of its entries and how they stand (0 one below the
 * other, 1 in a framed group, 2 side by side in a row); it may remember in a shared flag whether it is open.
 */
public class ItemNode extends TreeItem2 {

	private final int style;
	private final IconSpec layout;
	private final TreeItem2[] items;
	private AtomicBoolean expanded;

	public ItemNode(final Messages title, final int style, final IconSpec layout, final TreeItem2... items) {
		super(title);
		this.style = style;
		this.layout = layout;
		this.items = items;
		for (final TreeItem2 item : items) {
			if (item != null) {
				addChild(item);
			}
		}
	}

	public ItemNode(final Messages title, final int style, final TreeItem2... items) {
		this(title, style, null, items);
	}

	public ItemNode(final Messages title, final TreeItem2... items) {
		this(title, 0, null, items);
	}

	public ItemNode(final Messages title, final List<TreeItem2> items) {
		this(title, 0, null, items.toArray(new TreeItem2[0]));
	}

	/** Keeps whether the group is open in flag, which other panels of the same kind share. */
	public ItemNode withExpandedFlag(final AtomicBoolean flag) {
		this.expanded = flag;
		return this;
	}

	@Override
	public JComponent createComponent() {
		final JPanel content = new JPanel(layout != null ? layout.build()
				: new MigLayout("insets 0" + (style == 2 ? "" : ", wrap 1"), style == 2 ? "" : "[grow,fill]"));
		for (final TreeItem2 item : items) {
			if (item != null) {
				content.add(item.createComponent(), layout != null ? layout.getConstraints() : "");
			}
		}
		if (style == 1) {
			content.setBorder(BorderFactory.createEtchedBorder());
		}
		final String title = getLabel();
		if (title.isEmpty()) {
			return content;
		}
		final JPanel group = new JPanel(new MigLayout("insets 0, wrap 1", "[grow,fill]"));
		final JToggleButton header = new JToggleButton(title, expanded == null || expanded.get());
		content.setVisible(header.isSelected());
		header.addActionListener(e -> {
			content.setVisible(header.isSelected());
			if (expanded != null) {
				expanded.set(header.isSelected());
			}
			group.revalidate();
		});
		group.add(header);
		group.add(content);
		return group;
	}
}
