/*
 * Forwards every change to a Swing document, whether text insertion, removal or attribute change,
 * to the owning import dialog's refresh method, ignoring the event details.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FilterListener implements DocumentListener
{
	final ImportDialog	owner;

	FilterListener(final ImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void changedUpdate(final DocumentEvent e)
	{
		owner.refresh();
	}

	@Override
	public void insertUpdate(final DocumentEvent e)
	{
		owner.refresh();
	}

	@Override
	public void removeUpdate(final DocumentEvent e)
	{
		owner.refresh();
	}
}
