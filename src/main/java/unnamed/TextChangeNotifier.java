/*
 * Forwards every insert, remove or attribute change to one ChangeListener as a ChangeEvent from
 * the text component. Each event bumps a version counter, and a notification fires only when the
 * version differs from the last notified one. In asynchronous mode this collapses several quick
 * edits into one call.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class TextChangeNotifier implements DocumentListener
{
	private int version;
	private int notifiedVersion;
	private final ChangeListener listener;
	private final JTextComponent component;
	private final boolean synchronous;

	TextChangeNotifier(ChangeListener listener, JTextComponent component, boolean synchronous)
	{
		this.listener = listener;
		this.component = component;
		this.synchronous = synchronous;
		this.version = 0;
		this.notifiedVersion = 0;
	}

	@Override public void insertUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	@Override public void removeUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	@Override public void changedUpdate(DocumentEvent e)
	{
		version++;

		final Runnable runIfChanged =
		() ->
		{
			// Example: two edits queue two runnables that both see version 2; the first notifies
			// and sets notifiedVersion to 2, and the second finds nothing new.
			if (notifiedVersion != version)
			{
				notifiedVersion = version;
				listener.stateChanged(new ChangeEvent(component));
			}
		};

		if (synchronous)
		{
			runIfChanged.run();
			return;
		}

		SwingUtilities.invokeLater(runIfChanged);
	}
}
