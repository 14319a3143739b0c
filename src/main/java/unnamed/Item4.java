package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

import geometry.Category;

/**
 * An entry of a tree of items shown in panels and timelines: a named item with a kind, child items, a time span,
 * a placement and the properties it was built from. Rows of property panels are items too.
 */
public class Item4 implements BaseItem2 {

	/** The six value ranges of an animated item. */
	public static class Ranges {
		public Range first = new Range();
		public Range second = new Range();
		public Range third = new Range();
		public Range fourth = new Range();
		public Range fifth = new Range();
		public Range sixth = new Range();
	}

	private Item4 parent;
	private final ArrayList<Item4> children = new ArrayList<>();
	private String name;
	private String label;
	private String itemName;
	private String comment;
	private String note;
	private String status;
	private Kind kind;
	private Editable editable;
	private Dataset dataset;
	private final ArrayList<Account2> entries = new ArrayList<>();
	private boolean active;
	private boolean prepared;
	private boolean modified;
	private Calendar start = Calendar.getInstance();
	private Calendar end = Calendar.getInstance();
	private Calendar date = Calendar.getInstance();
	private final Calendar current = Calendar.getInstance();
	private final Category matrix = new Category();
	private final Category offsetMatrix = new Category();
	private final Ranges ranges = new Ranges();
	private CompletionCallback propertyMap = new CompletionCallback();

	public Item4() {
		matrix.setIdentity();
		offsetMatrix.setIdentity();
	}

	public Item4(final String name) {
		this();
		this.name = name;
	}

	/** A point of the sequence. */
	public Item4(final Editable sequence) {
		this();
		this.editable = sequence;
	}

	/** @return the placement stored in props for kind (under {@link Node3#TRANSFORM_KEY}), or the identity */
	public static Matrix4d resolve(final CompletionCallback props, final Kind kind) {
		final Matrix4d m = props == null || kind == null ? null : props.getAs(Node3.TRANSFORM_KEY, Matrix4d.class);
		final Matrix4d result = new Matrix4d();
		if (m != null) {
			result.set(m);
		} else {
			result.setIdentity();
		}
		return result;
	}

	/** The placement of the kind: its own, as {@link Config3#computeMatrix} reads an object's (identity for none). */
	public static Category computeMatrix(final CompletionCallback props, final Kind kind) {
		return kind != null ? kind.getMatrix() : MatrixUtil.identityCategory();
	}

	public void addChild(final Item4 child) {
		child.parent = this;
		children.add(child);
	}

	/** Appends the item's label and, indented below it, those of its children. */
	public void appendText(final List<String> lines, final int indent) {
		lines.add("  ".repeat(Math.max(0, indent)) + (getLabel() == null ? "" : getLabel()));
		for (final Item4 c : children) {
			c.appendText(lines, indent + 1);
		}
	}

	public void applyProperties(final CompletionCallback props) {
		if (props != null) {
			propertyMap.putAll(props);
			modified = true;
		}
	}

	public void activate() {
		active = true;
	}

	public void prepare() {
		prepared = true;
	}

	/** Keeps the changes made to the item. */
	public void commit() {
		modified = false;
	}

	/** Makes the placement the product of the parent's placement and the item's offset. */
	public void updateTransform() {
		if (parent != null) {
			matrix.mul(parent.matrix, offsetMatrix);
		} else {
			matrix.set(offsetMatrix);
		}
	}

	/** Moves the current time of the item to start + position (milliseconds). */
	public void seek(final long startTime, final long position, final Object listener, final boolean notify) {
		current.setTimeInMillis((startTime > 0 ? startTime : start.getTimeInMillis()) + position);
	}

	public Calendar currentTime() {
		return current;
	}

	public long getDuration() {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	public Item4 getParent() {
		return parent;
	}

	public ArrayList<Item4> getChildren() {
		return children;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(final String itemName) {
		this.itemName = itemName;
	}

	public boolean hasItem() {
		return itemName != null;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public String getNote() {
		return note;
	}

	public void setNote(final String note) {
		this.note = note;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public Kind getKind() {
		return kind;
	}

	public void setKind(final Kind kind) {
		this.kind = kind;
	}

	/** The sequence the point belongs to, or null. */
	public Editable getEditable() {
		return editable;
	}

	public void setEditable(final Editable editable) {
		this.editable = editable;
	}

	/** The dataset (group) the point is filed in, or null. */
	public Dataset getDataset() {
		return dataset;
	}

	public void setDataset(final Dataset dataset) {
		this.dataset = dataset;
	}

	/** The entries linked to the point. */
	public ArrayList<Account2> getEntries() {
		return entries;
	}

	/**
	 * Takes what the point editor entered: the duration, name, dataset and object of the point, the values its object
	 * is placed from, its offset and the entries linked to it (kept when null).
	 */
	public void update(final long duration, final String name, final Dataset dataset, final Kind kind,
			final CompletionCallback values, final Matrix4d offset, final List<?> related) {
		end.setTimeInMillis(start.getTimeInMillis() + duration);
		this.name = name;
		this.dataset = dataset;
		this.kind = kind;
		if (values != null) {
			propertyMap.putAll(values);
		}
		if (offset != null) {
			offsetMatrix.set(offset);
		}
		if (related != null) {
			entries.clear();
			for (final Object o : related) {
				if (o instanceof Account2 a) {
					entries.add(a);
				}
			}
		}
		updateTransform();
		modified = true;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isModified() {
		return modified;
	}

	public Calendar getStart() {
		return start;
	}

	public void setStart(final Calendar start) {
		this.start = start;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setEnd(final Calendar end) {
		this.end = end;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(final Calendar date) {
		this.date = date;
	}

	public Category getMatrix() {
		return matrix;
	}

	public Category getOffsetMatrix() {
		return offsetMatrix;
	}

	public Ranges getRanges() {
		return ranges;
	}

	public CompletionCallback getPropertyMap() {
		return propertyMap;
	}

	/** The settings of an item: the placement its entries are filed under. */
	public static class Settings {
		private model.Category category = new model.Category();

		public Settings() {
			category.setIdentity();
		}

		public model.Category getCategory() {
			return category;
		}

		public void setCategory(final model.Category category) {
			this.category = category;
		}
	}

	/** What a point stands for: a description and a measured value. */
	public record Source(String getDescription, double getValue) {
	}

	private Source item = new Source("", 0.0);
	private final Settings config = new Settings();
	private final List<Booking> bookings = new ArrayList<>();
	private final List<Record3> records = new ArrayList<>();
	private final List<HistoryEntry> history = new ArrayList<>();

	/** What the point stands for. */
	public Source getItem() {
		return item;
	}

	public void setItem(final Source item) {
		this.item = item;
	}

	public Settings getConfig() {
		return config;
	}

	public List<Booking> getBookings() {
		return bookings;
	}

	public List<Record3> getRecords() {
		return records;
	}

	/** The spans booked for the item; the first is its main one. */
	public List<HistoryEntry> getHistory() {
		return history;
	}

	@Override
	public String toString() {
		return String.valueOf(getLabel());
	}
}
