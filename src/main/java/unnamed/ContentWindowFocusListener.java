/*
 * Forwards each focus gain and loss of one MainWindow2 to the focus tracker fetched from the
 * Project3 hub, passing that window as the argument.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class ContentWindowFocusListener implements WindowFocusListener
{
	final MainWindow2 window;
	
	ContentWindowFocusListener(MainWindow2 window, Project3 hub)
	{
		this.window=window;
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
