package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The action of a progress panel's button: it ends what the panel shows and hides the panel's parts. */
class ProgressAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final transient Runnable onAction;

	ProgressAction(final ProgressPanel panel, final String name) {
		super(name);
		this.onAction = () -> ProgressPanel.stop(panel);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		onAction.run();
	}
}
