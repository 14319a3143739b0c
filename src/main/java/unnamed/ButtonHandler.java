package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The first button of a {@link DirectionToolPanel}: ends the running tool with what it has taken. */
public class ButtonHandler extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final DirectionToolPanel owner;

	public ButtonHandler(final DirectionToolPanel owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.finish();
	}
}
