package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the duration window: Starts playing. */
class ToolbarActionOne extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DurationDialog owner;

	ToolbarActionOne(final DurationDialog owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.model.play();
		ToolbarActionOne.select(owner.toolButtonFirst, owner.toolButtonSecond);
	}

	/** Selects the first button of a pair and clears the other. */
	static void select(final javax.swing.JButton on, final javax.swing.JButton off) {
		on.setSelected(true);
		off.setSelected(false);
	}
}
