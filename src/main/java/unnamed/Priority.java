package unnamed;

import org.jogamp.vecmath.Matrix4d;

/** The transform that places a sequence of the sequencer. */
public class Priority extends geometry.Matrix4 {

	public Priority() {
	}

	public Priority(final Matrix4d m) {
		super(m);
	}
}
