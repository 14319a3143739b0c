package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the link an element holds for an option: a web address in the browser, a file with its program. */
public class FollowLinkAction implements ActionListener {

	final PanelBuilder owner;
	final String command;
	final Bindings element;
	final Option option;

	public FollowLinkAction(final PanelBuilder owner, final String command, final Bindings element,
			final Option option) {
		this.owner = owner;
		this.command = command;
		this.element = element;
		this.option = option;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object link = element.getOptionValue(option);
		if (link != null) {
			HyperlinkHandler.open(link.toString());
		}
	}
}
