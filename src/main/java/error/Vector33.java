package error;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

/** A colour as a vector of red, green and blue in 0..1, as materials and shaders take it. */
public class Vector33 extends Color3f {

	public Vector33() {
	}

	public Vector33(final float r, final float g, final float b) {
		super(r, g, b);
	}

	public Vector33(final Color color) {
		super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
	}
}
