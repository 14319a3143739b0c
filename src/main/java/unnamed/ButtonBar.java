package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The parts of a point dialog, as its flags ask: 1 the table of points, 2 the details of the sequence, 4 the point editor. */
public class ButtonBar extends JPanel {

	private static final long serialVersionUID = 1L;

	public ButtonBar(final CameraPointsDialog owner, final byte flags) {
		setLayout(new MigLayout("", "[grow,fill]", "[]"));
		if ((flags & 2) != 0) {
			final JPanel details = new JPanel();
			owner.buildDetailsPanel(details);
			add(details, "wrap");
		}
		if ((flags & 1) != 0) {
			owner.buildTablePanel(this, new JPanel());
		}
		if ((flags & 4) != 0) {
			owner.buildEditorPanel(this, null);
		}
	}

	/** The same parts of a camera path dialog: 2 its details, 1 its key frames, 4 the key frame editor. */
	public ButtonBar(final CameraPathDialog owner, final byte flags) {
		setLayout(new MigLayout("", "[grow,fill]", "[]"));
		if ((flags & 2) != 0) {
			final JPanel details = new JPanel();
			owner.buildEditorPanel(details);
			add(details, "wrap");
		}
		if ((flags & 1) != 0) {
			owner.buildTablePanel(this, new JPanel());
		}
		if ((flags & 4) != 0) {
			owner.buildKeyframeArea(this, null);
		}
	}
}
