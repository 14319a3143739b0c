package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Takes the value of a slider into the window that holds it. */
class SliderChangeListener implements ChangeListener {
	private final Runnable onChange;
	private final TransformControlFrame frame;
	private final SlotSet spec;

	/** A parameter slider of the transform window: sets the value the spec stands for and moves the target. */
	SliderChangeListener(final TransformControlFrame owner, final int defaultValue, final SlotSet spec) {
		this.frame = owner;
		this.spec = spec;
		this.spec.value = defaultValue;
		this.onChange = null;
	}

	/** The strength slider of the patch dialog: the dialog shows its new state. */
	SliderChangeListener(final DialogLauncher owner) {
		this(owner::repaint);
	}

	/** The slider of a unit slider panel: the panel's label follows the value. */
	SliderChangeListener(final UnitSliderPanel owner) {
		this(owner::refreshLabel);
	}

	private SliderChangeListener(final Runnable onChange) {
		this.onChange = onChange;
		this.frame = null;
		this.spec = null;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		if (frame == null) {
			onChange.run();
			return;
		}
		final double v = ((JSlider) e.getSource()).getValue();
		spec.value = v;
		final var specs = frame.target.getSliderSpecs();
		if (spec == specs.xSpec) {
			frame.xValue = v;
		} else if (spec == specs.ySpec) {
			frame.yValue = v;
		} else if (spec == specs.zSpec) {
			frame.zValue = v;
		} else if (spec == specs.pitchSpec) {
			frame.sizeValue = v;
		} else if (spec == specs.rollSpec) {
			frame.spreadValue = v;
		} else if (spec == specs.yawSpec) {
			frame.countValue = v;
		}
		frame.applyTransform(true, false);
	}
}
