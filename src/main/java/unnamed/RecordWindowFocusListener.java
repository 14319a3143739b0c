/*
 * Forwards each focus gain and loss of one EventEditorFrame to the focus tracker fetched from the
 * Project3 hub on every event, passing that frame as the argument.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class RecordWindowFocusListener implements WindowFocusListener
{
	final EventEditorFrame window;

	
	RecordWindowFocusListener(EventEditorFrame frame, Project3 hub)
	{
		this.window=frame;
		this.hub=hub;
	}
	
	@Override
	public void windowGainedFocus(WindowEvent e)
	{
		this.hub.getFocusTracker().windowFocused(window);
	}

	@Override
	public void windowLostFocus(WindowEvent e)
	{
		this.hub.getFocusTracker().windowUnfocused(window);
	}
	
	private final Project3 hub;
}
