package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the details panel of a point dialog in its content panel while the details box is set. */
class CheckBoxHandler implements ActionListener {
	private final Supplier<JPanel> details;
	private final JPanel content;

	CheckBoxHandler(final Layouts owner, final JPanel content) {
		this.details = () -> owner.detailPanel;
		this.content = content;
	}

	CheckBoxHandler(final CameraPointsDialog owner, final JPanel content) {
		this.details = () -> owner.formPanel;
		this.content = content;
	}

	CheckBoxHandler(final PageDialog owner, final JPanel content) {
		this.details = () -> owner.cameraPanel;
		this.content = content;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final JPanel panel = details.get();
		if (((AbstractButton) e.getSource()).isSelected()) {
			content.add(panel, "wrap");
		} else {
			content.remove(panel);
		}
		content.revalidate();
		content.repaint();
	}
}
