package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** Lays out the entries of a property panel one below the other. */
public final class MenuPanels {
    private MenuPanels() {
    }

    public static JComponent create(final MenuEntry[] entries) {
        final JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
        for (MenuEntry e : entries) {
            if (e != null && e.isVisible()) {
                panel.add(e.createPanelComponent());
            }
        }
        return panel;
    }
}
