package unnamed;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix;

/**
 * An element of a scene or drawing read from a project: a {@link NodeEvent} with a title, named properties, a
 * material and texture, a placement in its scene and the tree of elements it belongs to.
 */
public class Element3 extends NodeEvent implements ChangeEvent2, SceneObject, Section {

	private final ValueMap properties = new ValueMap();
	private Element3 parentNode;

	/** The fields of the element's records: one for each of its attributes. */
	public List<Field> getFields() {
		final List<Field> fields = new ArrayList<>();
		for (final String key : getAttributes().keySet()) {
			final Field f = new Field();
			f.name = key;
			fields.add(f);
		}
		return fields;
	}
	private long parentId;
	private long referenceId;
	private int objectType;
	private String groupName;
	private String identifier;
	private String material;
	private String texture;
	private boolean selectable = true;
	private boolean prepared;
	private final error.Matrix4 transform = new error.Matrix4();
	private AppContext context;
	private AppContext2 appContext;

	public Element3() {
		transform.setIdentity();
	}

	public Element3(final Object target) {
		super(target);
		transform.setIdentity();
	}

	/** @return the label of an element without a name: its type and number */
	public static String defaultLabel(final int index) {
		return "#" + index;
	}

	/** @return the context of the application the element is shown in */
	public AppContext2 context() {
		return appContext;
	}

	public void setAppContext(final AppContext2 appContext) {
		this.appContext = appContext;
	}

	/** What a change of the element applies to: the element it stands for, else itself. */
	@Override
	public ChangeEvent2 getTarget() {
		return super.getTarget() instanceof ChangeEvent2 c ? c : this;
	}

	/**
	 * How well the element fits the points of the clouds (of the layers given; all when null), read on the given
	 * number of threads; null for an element without a surface to fit.
	 */
	public ApplyResult evaluate(final List<Loader> loaders, final List<Layer> layers, final boolean reload,
			final int threads) {
		return null;
	}

	@Override
	public Object getProperty(final String name) {
		return properties.get(name);
	}

	@Override
	public void setProperty(final String name, final Object value, final boolean notify) {
		properties.put(name, value);
		if (notify) {
			recalculate();
		}
	}

	/** @return a property as text, or null */
	public String property(final String name) {
		return properties.getString(name);
	}

	public void setTitle(final String title, final boolean notify) {
		setTitle(title);
		if (notify) {
			recalculate();
		}
	}

	public void setCreated(final Date date) {
		setCreationDate(date);
	}

	public void setModified(final Date date) {
		setLastModifiedDate(date);
	}

	/** @return the name shown for the element: its title or label, with its identifier when full */
	public String getDisplayName(final boolean full) {
		String name = getTitle() != null ? getTitle() : getLabel() != null ? getLabel() : getName();
		if (name == null) {
			name = defaultLabel((int) getIndex());
		}
		return full && identifier != null ? name + " (" + identifier + ")" : name;
	}

	/** Moves the element: its placement is multiplied by m. */
	public void applyTransform(final Matrix m) {
		transform.mul(m, transform);
	}

	/** Makes the element ready to be shown. */
	public void prepare() {
		prepared = true;
	}

	public boolean hasMaterial() {
		return material != null && !material.isEmpty();
	}

	public boolean hasTexture() {
		return texture != null && !texture.isEmpty();
	}

	/** @return the element's values in the order {@link #writeTo} writes them */
	public List<String> getValues() {
		return new ArrayList<>(getAttributes().values());
	}

	public void writeMaterial(final BufferedWriter out) throws IOException {
		out.write(getDisplayName(false) + "\t" + (material == null ? "" : material));
		out.newLine();
	}

	public void writeTexture(final BufferedWriter out) throws IOException {
		out.write(getDisplayName(false) + "\t" + (texture == null ? "" : texture));
		out.newLine();
	}

	/** Writes the element's id, type and placement (multiplied by m) in binary. */
	public void writeBinary(final BinaryWriter writer, final Matrix m) throws IOException {
		final DataOutputStream out = writer.getStream();
		final Matrix placed = new Matrix(transform);
		if (m != null) {
			placed.mul(m, placed);
		}
		out.writeLong(getId());
		out.writeInt(getType());
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				out.writeDouble(placed.getElement(r, c));
			}
		}
	}

	public ValueMap getProperties() {
		return properties;
	}

	public Element3 getParentNode() {
		return parentNode;
	}

	public void setParentNode(final Element3 parentNode) {
		this.parentNode = parentNode;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(final long parentId) {
		this.parentId = parentId;
	}

	public long getReferenceId() {
		return referenceId;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(final String material) {
		this.material = material;
	}

	public String getTexture() {
		return texture;
	}

	public void setTexture(final String texture) {
		this.texture = texture;
	}

	/** Whether the element holds something to show: attributes, a material or a texture. */
	public boolean hasContent() {
		return !getAttributes().isEmpty() || material != null || texture != null;
	}

	public boolean isEnabled() {
		return !Boolean.FALSE.equals(properties.get("enabled"));
	}

	/** Shows the element or hides it (kept as its property "enabled"). */
	public void setEnabled(final boolean enabled) {
		properties.put("enabled", enabled);
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(final boolean selectable) {
		this.selectable = selectable;
	}

	public void setPrepared(final boolean prepared) {
		this.prepared = prepared;
	}

	public error.Matrix4 getTransform() {
		return transform;
	}

	public AppContext getContext() {
		return context;
	}

	public void setContext(final AppContext context) {
		this.context = context;
	}

	/** The geometry of the element, as the box it takes. */
	public Box2 getGeometry() {
		return getExtents();
	}

	private String category = "";

	/** Files the element under the category in its folder. */
	public void setCategory(final String category) {
		this.category = category;
	}

	private PointIndex<?> pointIndex;

	/** The index of the points the element stands for, or null. */
	public PointIndex<?> getPointIndex() {
		return pointIndex;
	}

	private boolean marked;

	/** Marks the element (the view shows it in the mark colour) or clears the mark; with notify it is recalculated. */
	public void setMarked(final boolean marked, final boolean notify) {
		this.marked = marked;
		if (notify) {
			recalculate();
		}
	}

	/** Tells of a change of the kind: the element is marked changed now. */
	public void fireChange(final ChangeType type, final boolean now) {
		recalculate();
	}

	/** Takes the labels the builder made for the element: the last one becomes its label. */
	public void addLabels(final LabelBuilder builder) {
		for (final ItemImage text : builder.labelsOf(this)) {
			setLabel(text.toString());
		}
	}

	// the element as the editors of a scene place it (Kind, SceneObject, Section)

	/** The box the element's geometry takes. */
	public Bounds2 getBounds() {
		final Bounds2 b = new Bounds2();
		b.include(getExtents());
		return b;
	}

	/** A copy of the properties, with the placement under {@link Node3#TRANSFORM_KEY}, to put the element back to. */
	public ValueMap getState() {
		final ValueMap copy = new ValueMap(properties);
		copy.put(Node3.TRANSFORM_KEY, new error.Matrix4(transform));
		return copy;
	}

	/**
	 * Places the element by m from the placement that state holds (its own when state holds none); with notify it is
	 * recalculated. Its child elements follow through their placement relative to it.
	 */
	public void transform(final Matrix4d m, final PropertyMap state, final boolean notify, final boolean record,
			final boolean children) {
		if (state != null && state.get(Node3.TRANSFORM_KEY) instanceof Matrix4d placed) {
			transform.set(placed);
		}
		transform.mul(m, transform);
		if (notify) {
			recalculate();
		}
	}

	/** Places the element at m from the placement that state holds (at m itself when state holds none). */
	@Override
	public void setTransform(final Matrix4d m, final PropertyMap state, final boolean notify, final boolean record,
			final boolean children) {
		transform.setIdentity();
		transform(m, state, notify, record, children);
	}

	/** The placement relative to the parent element. */
	public error.Matrix4 getLocalMatrix() {
		return transform;
	}

	/** The placement with those of the parent elements. */
	public error.Matrix4 getWorldMatrix() {
		final error.Matrix4 m = new error.Matrix4(transform);
		for (Element3 p = parentNode; p != null; p = p.parentNode) {
			m.mul(p.transform, m);
		}
		return m;
	}

	public error.Matrix4 getCategory() {
		return transform;
	}

	public error.Matrix4 getRootCategory() {
		return getWorldMatrix();
	}

	public ValueMap getValueMap() {
		return properties;
	}

	public ValueMap getTransformValues() {
		return getState();
	}

	public ValueMap getRoot() {
		return getState();
	}

	/** The state placed at the origin (see {@link Kind#getCompletionCallback()}): a placement applied with it is set. */
	public CompletionCallback getResource() {
		return getCompletionCallback();
	}

	public String getResourceId() {
		return getCallbackId();
	}

	public Object getValue() {
		return getValueText();
	}
}
