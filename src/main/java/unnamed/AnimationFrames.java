package unnamed;

import java.util.function.Consumer;

/**
 * The points of a scan to be read: the fields that hold the position (cartesian or spherical), the colour,
 * the intensity and the grid index, and where read progress (0 to 1) is reported.
 */
public class AnimationFrames {
	public final AnimationSource source;
	public final int originX, originY, originZ;
	public final int colorX, colorY, colorZ;
	public final int intensity, row, column;
	public final Consumer<Double> progress;
	public final int mode;
	public final boolean cartesian, colored, hasIntensity;

	public AnimationFrames(final AnimationSource source, final int originX, final int originY, final int originZ,
			final int colorX, final int colorY, final int colorZ, final int intensity, final int row, final int column,
			final Consumer<Double> progress, final int mode, final boolean cartesian, final boolean colored,
			final boolean hasIntensity) {
		this.source = source;
		this.originX = originX;
		this.originY = originY;
		this.originZ = originZ;
		this.colorX = colorX;
		this.colorY = colorY;
		this.colorZ = colorZ;
		this.intensity = intensity;
		this.row = row;
		this.column = column;
		this.progress = progress;
		this.mode = mode;
		this.cartesian = cartesian;
		this.colored = colored;
		this.hasIntensity = hasIntensity;
	}
}
