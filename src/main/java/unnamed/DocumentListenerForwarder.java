package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Tells a change listener of every change of the text of a component; unless sendEvents is set, only when the
 * text differs from the one last told.
 */
public class DocumentListenerForwarder implements DocumentListener {

	private final ChangeListener listener;
	private final JTextComponent component;
	private final boolean sendEvents;
	private String lastText;

	public DocumentListenerForwarder(final ChangeListener listener, final JTextComponent component,
			final boolean sendEvents) {
		this.listener = listener;
		this.component = component;
		this.sendEvents = sendEvents;
		this.lastText = component.getText();
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		final String text = component.getText();
		if (sendEvents || !text.equals(lastText)) {
			lastText = text;
			listener.stateChanged(new ChangeEvent(component));
		}
	}
}
