package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Tells the controller's focus tracker when a {@link SceneObjectFrame} gains or loses the focus. */
class SceneObjectFocusListener implements WindowFocusListener
{
	final SceneObjectFrame window;

	SceneObjectFocusListener(SceneObjectFrame window, Project3 hub)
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
