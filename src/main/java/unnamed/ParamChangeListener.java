package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Moving a slider of the control frame sets the offset or turn it stands for and moves the object. */
class ParamChangeListener implements ChangeListener {
	final ControlFrame owner;
	private final int defaultValue;
	private final AxisBounds limits;

	ParamChangeListener(final ControlFrame owner, final int defaultValue, final AxisBounds limits) {
		this.owner = owner;
		this.defaultValue = defaultValue;
		this.limits = limits;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider slider = (JSlider) e.getSource();
		final double v = slider.getValue();
		limits.value = v - defaultValue;
		final var axes = owner.node.getAxes();
		if (limits == axes.offsetX) {
			owner.offsetX = v;
		} else if (limits == axes.offsetY) {
			owner.offsetY = v;
		} else if (limits == axes.offsetZ) {
			owner.offsetZ = v;
		} else if (limits == axes.rotationX) {
			owner.rotationX = v;
		} else if (limits == axes.rotationY) {
			owner.rotationY = v;
		} else if (limits == axes.rotationZ) {
			owner.rotationZ = v;
		}
		owner.applyTransform(true, false);
	}
}
