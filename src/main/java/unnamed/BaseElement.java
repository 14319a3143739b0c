package unnamed;

import geometry.Vector3;

/**
 * The base of the measured elements of a model (shapes, panels, regions), a kind of {@link BranchItem}: named
 * attributes with their values and states, the handles the user drags, the layers it lies on and its labels.
 */
public class BaseElement extends BranchItem {

	/** The labels of the kinds of elements, as configured; null until the configuration is read. */
	public static String[] labels;
	public static String[] labelSuffixes;
	public static String defaultLabel = "";

	protected final CacheStats stats;
	protected Handle frame = new Handle();
	private final PropertyMap attributes = new PropertyMap();
	private final PropertyMap states = new PropertyMap();
	private String id = "";
	private String name;
	private String label;
	private String typeName;
	private String baseType;
	private String unitName;
	private String descriptor;
	private String comments;
	private String primaryLabel;
	private String secondaryLabel;
	private String value = "";
	private int kind;
	private int status = -1;
	private int layers;
	private int[] levels = new int[0];
	private boolean editable = true;
	private boolean visible = true;
	private boolean platineVisible = true;
	private Vector3 orientation = new Vector3();

	public BaseElement() {
		this(null, null);
	}

	public BaseElement(final AppContext context, final CacheStats stats) {
		super(context, stats);
		this.stats = stats;
	}

	public Object getAttribute(final String key) {
		return attributes.get(key);
	}

	public Object getAttribute(final ItemType key) {
		return attributes.get(key.name());
	}

	/** Sets the attribute named by key; with notify the element is refreshed. */
	public boolean setAttribute(final ItemType key, final Object v, final boolean notify) {
		attributes.put(key.name(), v);
		if (notify) {
			refresh();
		}
		return true;
	}

	public void setAttribute(final String key, final Object v) {
		attributes.put(key, v);
	}

	/** @return the attribute as text, empty when it is not set */
	public String getValueText(final String key) {
		final Object v = attributes.get(key);
		return v == null ? "" : v.toString();
	}

	public String getStringValue(final String key) {
		return attributes.getString(key);
	}

	/** @return a number attribute with two decimals, other attributes as they are */
	public String getFormatted(final String key) {
		final Object v = attributes.get(key);
		return v instanceof Number n ? String.format("%.2f", n.doubleValue()) : v == null ? "" : v.toString();
	}

	/** @return the state code stored for key (for instance whether a check passed), -1 when there is none */
	public int getStatusCode(final String key) {
		return states.getInt(key, -1);
	}

	public void setStatusCode(final String key, final int code) {
		states.put(key, code);
	}

	public int getFlagState(final String key) {
		return getStatusCode(key);
	}

	/** @return whether the element has a level for the view mode */
	public boolean isAvailable(final int mode) {
		return mode >= 0 && mode < levels.length && levels[mode] > 0;
	}

	/** @return the highest level the element has in any view mode */
	public int getLevel() {
		int max = 0;
		for (final int l : levels) {
			max = Math.max(max, l);
		}
		return max;
	}

	public int getLevel(final int mode) {
		return mode >= 0 && mode < levels.length ? levels[mode] : 0;
	}

	public boolean isOnLayer(final byte layer) {
		return (layers & layer) != 0;
	}

	public Handle getHandle(final int i) {
		return i >= 0 && i < handles.size() ? handles.get(i) : null;
	}

	public boolean isValid() {
		return id != null && !id.isEmpty();
	}

	/** @return the name shown for the element: its label, or the configured label of its kind */
	public String getDisplayName() {
		if (label != null) {
			return label;
		}
		return labels != null && kind >= 0 && kind < labels.length ? labels[kind] : defaultLabel;
	}

	@Override
	public String getLabel() {
		return getDisplayName();
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setName(final String newName, final boolean notify) {
		this.name = newName;
		if (notify) {
			refresh();
		}
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getTypeName() {
		return typeName != null ? typeName : getClass().getSimpleName();
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(final String baseType) {
		this.baseType = baseType;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(final String unitName) {
		this.unitName = unitName;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(final String descriptor) {
		this.descriptor = descriptor;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(final String comments) {
		this.comments = comments;
	}

	public String getPrimaryLabel() {
		return primaryLabel;
	}

	public void setPrimaryLabel(final String primaryLabel) {
		this.primaryLabel = primaryLabel;
	}

	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	public void setSecondaryLabel(final String secondaryLabel) {
		this.secondaryLabel = secondaryLabel;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(final int kind) {
		this.kind = kind;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setLayers(final int layers) {
		this.layers = layers;
	}

	public void setLevels(final int[] levels) {
		this.levels = levels == null ? new int[0] : levels;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean isPlatineVisible() {
		return platineVisible;
	}

	public void setPlatineVisible(final boolean platineVisible) {
		this.platineVisible = platineVisible;
	}

	public Vector3 getOrientation() {
		return orientation;
	}

	public void setOrientation(final Vector3 orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
