package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.vecmath.Vector3d;

import geometry.Matrix42;

/**
 * An item of a model or of a job list: a named point (a handle of a shape, a user-defined point) with its
 * position held as values, or a step of work that reports its progress to its listeners.
 */
public class Item implements Output {

	private final ItemType type;
	private String name;
	private String label;
	private String description;
	private final long id;
	private final ValueMap values = new ValueMap();
	private final PropertyMap properties = new PropertyMap();
	private final List<Object> listeners = new CopyOnWriteArrayList<>();
	private boolean selected;
	private boolean modifiable;
	private boolean cancelled;
	private int progress;
	private ProgressNode progressNode;

	public Item() {
		this("");
	}

	public Item(final String name) {
		this(ItemType.USER_DEFINED, name, 0L, 0, 0, 0, false, "", true);
	}

	public Item(final ItemType type, final String name, final long id, final double x, final double y, final double z,
			final boolean selected, final String description, final boolean modifiable) {
		this.type = type;
		this.name = name;
		this.id = id;
		this.selected = selected;
		this.description = description;
		this.modifiable = modifiable;
		values.put("x", x);
		values.put("y", y);
		values.put("z", z);
	}

	/** @return a copy of this item with its position scaled along the axes */
	public Item scaled(final float sx, final float sy, final float sz) {
		return new Item(type, name, id, values.getDouble("x", 0) * sx, values.getDouble("y", 0) * sy,
				values.getDouble("z", 0) * sz, selected, description, modifiable);
	}

	/** @return the placement at the position held in v (keys x, y, z) */
	public Matrix42 getMatrix(final ValueMap v) {
		final Matrix42 m = new Matrix42();
		m.setIdentity();
		if (v != null) {
			m.setTranslation(new Vector3d(v.getDouble("x", 0), v.getDouble("y", 0), v.getDouble("z", 0)));
		}
		return m;
	}

	public ValueMap getValues() {
		return values;
	}

	public void setValues(final ValueMap v) {
		values.clear();
		if (v != null) {
			values.putAll(v);
		}
	}

	/** Takes the name, description, selection (Active) and values of other. */
	public void copyFrom(final Item other) {
		name = other.name;
		description = other.description;
		selected = other.selected;
		setValues(other.values);
	}

	/** @return a copy of the item: its type, name, id, values, selection, description and whether it can be changed */
	public Item copy() {
		final Item c = new Item(type, name, id, 0, 0, 0, selected, description, modifiable);
		c.setValues(values);
		return c;
	}

	/** The same as {@link #copy()}. */
	public Item toEntry() {
		return copy();
	}

	/** Appends the item's line "name: x y z", indented, to lines. */
	public void appendTo(final List<String> lines, final int indent) {
		lines.add("  ".repeat(Math.max(0, indent)) + name + ": " + values.getDouble("x", 0) + " "
				+ values.getDouble("y", 0) + " " + values.getDouble("z", 0));
	}

	public void setProperty(final String key, final String value, final boolean notify) {
		properties.put(key, value);
	}

	public Object getProperty(final String key) {
		return properties.get(key);
	}

	public void setLabel(final String newLabel, final boolean notify) {
		label = newLabel;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	// ---- as a step of work

	public void addListener(final Object listener) {
		listeners.add(listener);
	}

	public void removeListener(final Object listener) {
		listeners.remove(listener);
	}

	public List<Object> getListeners() {
		return new ArrayList<>(listeners);
	}

	/** Runs the step: here it only marks it done; steps that do work override it. */
	public void execute() {
		setProgress(100);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int getProgress() {
		return progress;
	}

	/** The stages whose progress this item's run reports; null when it reports none. */
	public ProgressNode getProgressNode() {
		return progressNode;
	}

	public void setProgress(final int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
	}

	public ItemType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isModifiable() {
		return modifiable;
	}

	@Override
	public String toString() {
		return String.valueOf(getLabel());
	}
}
