package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/** Closes a window as its close box does, so that its window listeners run. */
public class CloseAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final transient Component owner;
	private final transient Window window;

	public CloseAction(final Component owner, final String name, final Window window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
