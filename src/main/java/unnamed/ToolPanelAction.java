package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The first button of a {@link ToolPanel}: ends the running tool with what it has taken. */
public class ToolPanelAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolPanel owner;

	public ToolPanelAction(final ToolPanel owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.finishTool();
	}
}
