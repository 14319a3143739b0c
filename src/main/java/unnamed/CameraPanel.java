package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The panel with a dialog's camera settings, shown when the camera is to be set. */
public class CameraPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final transient Component owner;

    public CameraPanel(final Component owner) {
        this.owner = owner;
    }

    public Component getOwner() {
        return owner;
    }
}
