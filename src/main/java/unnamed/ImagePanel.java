package unnamed;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
}
