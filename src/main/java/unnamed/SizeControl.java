package unnamed;

import java.awt.Dimension;
import java.util.List;

/** The preview strip of the mode selection panel (see {@link PreviewPanel}); a collapsed strip has no current item. */
public class SizeControl extends PreviewPanel {

    private static final long serialVersionUID = 1L;

    public SizeControl(final List<ButtonFactory> items, final Dimension itemSize) {
        super(items, itemSize);
    }

    public void setExpanded(final boolean expanded) {
        setActive(expanded);
    }

    /** Shows a button for each of the items, in place of the buttons shown before. */
    public void updateButtons(final List<ButtonFactory> items) {
        final Dimension size = getComponentCount() > 0 ? getComponent(0).getPreferredSize() : null;
        removeAll();
        if (items != null) {
            for (final ButtonFactory item : items) {
                final javax.swing.AbstractButton button = item.build();
                if (size != null) {
                    button.setPreferredSize(size);
                }
                add(button);
            }
        }
        revalidate();
        repaint();
    }

    /** Makes the button of the first of the items current (none without items). */
    public void setSelection(final List<ButtonFactory> items) {
        setCurrent(items == null || items.isEmpty() || getComponentCount() == 0
                ? null : (javax.swing.AbstractButton) getComponent(0));
    }
}
