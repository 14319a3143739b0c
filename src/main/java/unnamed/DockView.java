package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A view docked in the window that shows one stage of the scene. */
public class DockView extends JPanel {
	private static final long serialVersionUID = 1L;
	private final Stage stage;

	public DockView(final Stage stage) {
		super(new BorderLayout());
		this.stage = stage;
	}

	public Stage getStage() {
		return stage;
	}
}
