package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The lock button of the transform panels: whether it is down is kept for every panel shown later. */
public class LockToggleAction extends AbstractAction {

	public LockToggleAction(final String name) {
		super(name);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() instanceof AbstractButton b) {
			TransformPanel.selectedFlag = b.isSelected();
		}
	}
}
