package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The banner at the top of a dialog: the logo of the program (of its variant, as ResourceLocator gives it). */
public class HeaderPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public HeaderPanel() {
        this(true);
    }

    public HeaderPanel(final boolean variant) {
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(ResourceLocator.getIcon(variant)));
    }
}
