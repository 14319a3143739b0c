package unnamed;

import java.util.HashMap;

/** Opens the timer window on its own, as its main method does. */
class TimerFrameStarter implements Runnable {
	@Override
	public void run() {
		try {
			new NumericTimerFrame(new TimerController(), "", new HashMap<>(), new HashMap<>()).setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
