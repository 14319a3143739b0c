package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** An entry of the tree of rows that a property panel shows (see {@link Item4}); it makes its own component. */
public class TreeItem2 extends Item4 {

	private final Object text;

	/** @param text the text shown: a {@link Messages}, or the text itself */
	protected TreeItem2(final Object text) {
		this.text = text;
	}

	@Override
	public String getLabel() {
		return text == null ? "" : text.toString();
	}

	/** Appends the text of the entry and of those below it, indented by depth. */
	public void appendTo(final List<String> lines, final int depth) {
		appendText(lines, depth);
	}

	/** @return the component that shows the entry */
	public JComponent createComponent() {
		return new JLabel(getLabel());
	}
}
