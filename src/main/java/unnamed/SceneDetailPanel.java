package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The details of the scene of a scene dialog, with the three layers of highlights that it adds to the scene. */
@SuppressWarnings("serial")
public class SceneDetailPanel extends JPanel {

	final ScenePanelDialog owner;
	private final DockCollection first = new DockCollection();
	private final DockCollection second = new DockCollection();
	private final DockCollection third = new DockCollection();
	private final JLabel label = new JLabel();

	public SceneDetailPanel(ScenePanelDialog owner) {
		super(new BorderLayout());
		this.owner = owner;
		add(label, BorderLayout.NORTH);
	}

	public DockCollection getFirst() {
		return first;
	}

	public DockCollection getSecond() {
		return second;
	}

	public DockCollection getThird() {
		return third;
	}

	/** Shows the folder and the layers of the scene; nothing for none. */
	public void setModel(SceneModel model) {
		label.setText(model == null ? "" : model.getFolder() + " (" + model.getLayers().size() + ")");
	}
}
