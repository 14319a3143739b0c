package unnamed;

import java.nio.file.Path;

import rendering.RenderStyle;

/**
 * The settings a planar shape hands to the jobs run on it: how it is fitted to its picture (the ranges searched,
 * the detection level, threshold and span) and how it is drawn and exported (files, frame, scale and units).
 */
public class ShapeProps {

	public boolean solid;
	public boolean wireframe;
	public int priority;
	public RenderStyle style = RenderStyle.STANDARD;
	public boolean showOutline;
	public boolean enableFlag;
	public int levelValue;
	public double thresholdValue;
	public int spanValue;
	public double offset;
	public boolean active;
	public Path workDir;
	public String fileName;
	public Path outputDir;
	public boolean closed;
	public boolean textured;
	public boolean smooth;
	public boolean normals;
	public boolean colors;
	public int mode;

	private double minA = 1.0;
	private double maxA = 1.0;
	private double minB = 1.0;
	private double maxB = 1.0;
	private ProjectionFrame frame;
	private ProjectionFrame frameInOwner;
	private double scale = 1.0;
	private double tolerance;
	private LengthUnit units = LengthUnit.METRE;

	public void setMinA(final double minA) {
		this.minA = minA;
	}

	public void setMaxA(final double maxA) {
		this.maxA = maxA;
	}

	public void setMinB(final double minB) {
		this.minB = minB;
	}

	public void setMaxB(final double maxB) {
		this.maxB = maxB;
	}

	public void setFrame(final ProjectionFrame frame) {
		this.frame = frame;
	}

	/** The frame as placed in the frame of its owner (the group or scan the shape belongs to). */
	public void setFrameInOwner(final ProjectionFrame frame, final AxisFrame owner) {
		if (frame == null || owner == null) {
			this.frameInOwner = frame;
			return;
		}
		final ProjectionFrame local = new ProjectionFrame();
		final ProjectionFrame ownerFrame = new ProjectionFrame(owner);
		local.setOrigin(ownerFrame.toLocal(frame.getOrigin()));
		local.setAxes(ownerFrame.toLocal(frame.getXAxis().x, frame.getXAxis().y, frame.getXAxis().z),
				ownerFrame.toLocal(frame.getYAxis().x, frame.getYAxis().y, frame.getYAxis().z), false, false);
		this.frameInOwner = local;
	}

	public void setScale(final double scale) {
		this.scale = scale;
	}

	public void setOffset(final double offset) {
		this.offset = offset;
	}

	public void setTolerance(final double tolerance) {
		this.tolerance = tolerance;
	}

	public void setUnits(final LengthUnit units) {
		this.units = units;
	}

}
