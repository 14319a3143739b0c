package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The panel a {@link DockedPanel} shows in its scroll pane. */
public class PanelComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public PanelComponent() {
		super(new BorderLayout());
	}
}
