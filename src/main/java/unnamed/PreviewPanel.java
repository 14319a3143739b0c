package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * A strip of preview buttons beside the mode buttons: one button per item, of one size. Choosing an item makes it
 * the current one; while the panel is not active no item is current.
 */
public class PreviewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private AbstractButton current;

    public PreviewPanel(final List<ButtonFactory> items, final Dimension itemSize) {
        super(new FlowLayout(FlowLayout.LEADING, 0, 0));
        if (items != null) {
            for (final ButtonFactory item : items) {
                final AbstractButton button = item.build();
                button.setPreferredSize(itemSize);
                add(button);
            }
        }
    }

    /** The item chosen last, or null. */
    public AbstractButton getCurrent() {
        return current;
    }

    public void setCurrent(final AbstractButton button) {
        if (current != null) {
            current.setSelected(false);
        }
        current = button;
        if (button != null) {
            button.setSelected(true);
        }
    }

    /** Makes the panel active; an inactive panel has no current item. */
    public void setActive(final boolean active) {
        if (!active) {
            setCurrent(null);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        for (final java.awt.Component c : getComponents()) {
            c.setEnabled(enabled);
        }
    }
}
