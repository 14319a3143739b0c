package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A parameter slider of a timeline frame: the change from the slider's initial value moves the selected item.
 * The first three ranges of the item move it along x, y and z, the fourth turns it (degrees), the fifth and
 * sixth tilt the axis it turns about.
 */
class SliderValueListener implements ChangeListener {
	final TimelineControlFrame owner;
	private final int initial;
	private final Range range;

	SliderValueListener(final TimelineControlFrame owner, final int initial, final Range range) {
		this.owner = owner;
		this.initial = initial;
		this.range = range;
	}

	@Override
	public void stateChanged(final ChangeEvent event) {
		final double delta = ((JSlider) event.getSource()).getValue() - initial;
		final Item4.Ranges r = owner.node.getRanges();
		if (range == r.first) {
			owner.offset.x = delta;
		} else if (range == r.second) {
			owner.offset.y = delta;
		} else if (range == r.third) {
			owner.offset.z = delta;
		} else if (range == r.fourth) {
			owner.angle = Math.toRadians(delta);
		} else if (range == r.fifth) {
			owner.translation.x = delta;
		} else if (range == r.sixth) {
			owner.translation.y = delta;
		}
		owner.applyTransform(((JSlider) event.getSource()).getValueIsAdjusting(), true);
	}
}
