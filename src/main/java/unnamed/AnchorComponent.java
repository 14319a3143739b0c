package unnamed;

import javax.swing.JComponent;

/** The component a popup hangs from; clicks on it keep the popup open. */
public class AnchorComponent extends JComponent {
    private static final long serialVersionUID = 1L;
}
