package unnamed;

import java.nio.file.Path;

/** What an export writes of an element and where: the target, the frame it is placed in and what it holds. */
public class ExportSettings {

	public boolean enabled;
	public Path outputPath;
	public Path sourcePath;
	public String format;
	public boolean exportSurface;
	public boolean exportTexture;
	public boolean exportNormals;
	public boolean exportColors;
	public boolean exportLabels;
	/** The decimal places of written numbers. */
	public int precision = 2;
	/** The names of the files written, the folder of their textures, and what the solid shapes write. */
	public String namePattern;
	public Path texturePath;
	public boolean solid;
	public boolean flipped;
	public boolean exportTextures;
	public int exportMode;
	private java.util.List<String> includedTypes;
	private java.util.List<String> excludedTypes;
	private java.util.List<String> includedLayers;
	private java.util.List<String> excludedLayers;
	private StyleSettings style;

	private AxisFrame frame;
	private AxisFrame frameInSystem;
	private Object coordinateSystem;
	private double offsetX;
	private double offsetY;
	private double offsetZ;
	private double rotation;

	public AxisFrame getFrame() {
		return frame;
	}

	public void setFrame(final AxisFrame frame) {
		this.frame = frame;
	}

	/** The frame of a handle: its origin and axes. */
	public void setFrame(final Handle handle) {
		final AxisFrame f = new AxisFrame();
		f.setOrigin(handle.getPosition());
		f.setAxes(handle.getXAxis(), handle.getYAxis(), false, false);
		setFrame(f);
	}

	/** The frame of the handle, drawn in the style. */
	public void setFrameStyle(final Handle handle, final StyleSettings style) {
		setFrame(handle);
		this.style = style;
	}

	/** The kinds and layers of elements the export takes and leaves out (null: all, none). */
	public void setIncludedTypes(final java.util.List<String> types) {
		includedTypes = types;
	}

	public void setExcludedTypes(final java.util.List<String> types) {
		excludedTypes = types;
	}

	public void setIncludedLayers(final java.util.List<String> layers) {
		includedLayers = layers;
	}

	public void setExcludedLayers(final java.util.List<String> layers) {
		excludedLayers = layers;
	}

	/** The frame as given in a coordinate system of the project. */
	public void setFrameInSystem(final AxisFrame frame, final Object coordinateSystem) {
		this.frameInSystem = frame;
		this.coordinateSystem = coordinateSystem;
	}

	public AxisFrame getFrameInSystem() {
		return frameInSystem;
	}

	public Object getCoordinateSystem() {
		return coordinateSystem;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(final double offsetX) {
		this.offsetX = offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(final double offsetY) {
		this.offsetY = offsetY;
	}

	public double getOffsetZ() {
		return offsetZ;
	}

	public void setOffsetZ(final double offsetZ) {
		this.offsetZ = offsetZ;
	}

	public double getRotation() {
		return rotation;
	}

	public void setRotation(final double rotation) {
		this.rotation = rotation;
	}
}
