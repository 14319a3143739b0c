package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * What a preview button does: its item becomes the current one of its preview panel, and the bar that owns the panel
 * hears of it through its client property {@link #CURRENT_ITEM}.
 */
public class ItemAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    public static final String CURRENT_ITEM = "currentItem";

    private final JComponent owner;

    public ItemAction(final JComponent owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() instanceof AbstractButton button
                && SwingUtilities.getAncestorOfClass(PreviewPanel.class, (Component) button) instanceof PreviewPanel p) {
            p.setCurrent(button);
            owner.putClientProperty(CURRENT_ITEM, button);
        }
    }
}
