package unnamed;

import javax.swing.JPanel;

/** The panel a progress report shows its lines in. */
public class ReportPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
