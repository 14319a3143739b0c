package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Moving the time slider of the control frame (in seconds from the start) moves the object to that time. */
class TimeChangeListener implements ChangeListener {
	final ControlFrame owner;
	private final long start;

	TimeChangeListener(final ControlFrame owner, final long start) {
		this.owner = owner;
		this.start = start;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		owner.timeOffset = ((JSlider) e.getSource()).getValue() * 1000L + start;
		owner.applyTransform(true, true);
	}
}
