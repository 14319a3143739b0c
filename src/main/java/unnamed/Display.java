package unnamed;

/**
 * How a view shows an element: from the top, flying or from the side, the unit of its lengths, and the sizes
 * (metres) of the walker's eye height, the zoom step, the opacity range, the scale, the width, depth and margin
 * of the shown area, its preset and its flags (1 snaps to the grid, 2 shows the grid).
 */
public class Display {
	public static final int MIN_HEIGHT = 50;
	public static final int MAX_HEIGHT = 250;
	private static final Display DEFAULTS = new Display();

	private boolean topView = true;
	private boolean flyMode;
	private boolean sideView;
	private int unitIndex;
	private float height = 1.7f;
	private float zoom = 1.0f;
	private float opacity = 10f;
	private float scale = 1.0f;
	private float widthFactor = 1.0f;
	private float width = 1.0f;
	private float depth = 0.05f;
	private float margin = 2.0f;
	private String preset = "";
	private int flags;

	/** The settings new views start with. */
	public static Display getDefaults() {
		return DEFAULTS;
	}

	/** The range of the eye height, in centimetres. */
	public static int getMinHeight() {
		return MIN_HEIGHT;
	}

	public static int getMaxHeight() {
		return MAX_HEIGHT;
	}

	public boolean isTopView() {
		return topView;
	}

	public void setTopView(final boolean topView) {
		this.topView = topView;
	}

	public boolean isFlyMode() {
		return flyMode;
	}

	public void setFlyMode(final boolean flyMode) {
		this.flyMode = flyMode;
	}

	public boolean isSideView() {
		return sideView;
	}

	public void setSideView(final boolean sideView) {
		this.sideView = sideView;
	}

	public int getUnitIndex() {
		return unitIndex;
	}

	public void setUnitIndex(final int unitIndex) {
		this.unitIndex = unitIndex;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(final float height) {
		this.height = height;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(final float zoom) {
		this.zoom = zoom;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(final float opacity) {
		this.opacity = opacity;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	public float getWidthFactor() {
		return widthFactor;
	}

	public void setWidthFactor(final float widthFactor) {
		this.widthFactor = widthFactor;
	}

	public float getWidth() {
		return width * widthFactor;
	}

	public void setWidth(final float width) {
		this.width = width;
	}

	public float getDepth() {
		return depth;
	}

	public void setDepth(final float depth) {
		this.depth = depth;
	}

	public float getMargin() {
		return margin;
	}

	public void setMargin(final float margin) {
		this.margin = margin;
	}

	public String getPreset() {
		return preset;
	}

	public void setPreset(final String preset) {
		this.preset = preset == null ? "" : preset;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(final int flags) {
		this.flags = flags;
	}

	public boolean isSnapping() {
		return (flags & 1) != 0;
	}

	public boolean isGridShown() {
		return (flags & 2) != 0;
	}
}
