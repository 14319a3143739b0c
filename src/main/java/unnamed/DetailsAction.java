package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the details view of the sequence that the document window shows. */
public class DetailsAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final transient MainWindow2 owner;
	private final transient MainWindow2 window;

	public DetailsAction(final MainWindow2 owner, final String name, final MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Callback current = window.getController().getCurrent();
		if (current != null) {
			DocumentActions.openDetailsView(window, current);
		}
	}
}
