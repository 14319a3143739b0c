package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

import geometry.Point3;

/**
 * A row of a schedule or timeline: a task with dates, weight and notes, drawn one row below the other with its
 * child rows under it. It can also be read from an XML element holding a number.
 */
public class Node3 implements Checkable, Renderable, Card {

	/** The measures of the rows. */
	public static class Layout {
		public int rowHeight = 20;
		public int rowGap = 4;
		public int indent = 16;
	}

	private static final Layout DEFAULT_LAYOUT = new Layout();

	/** The key of the node's placement among its properties. */
	public static final String TRANSFORM_KEY = "transform";

	protected String text = "";
	protected int offset;
	protected final ArrayList<Node3> children = new ArrayList<>();
	private Node3 parent;
	private boolean changed;
	protected EditState visibility = EditState.ENABLED;
	protected boolean enabled = true;
	protected List<String> notes = new ArrayList<>();
	private Layout layout = DEFAULT_LAYOUT;
	private String[] baseNodes = new String[0];
	private List<String> arrowsFrom = new ArrayList<>();
	private String oid;
	private String weight;
	private String recordKey;
	private Date createDate;
	private Calendar startDate;
	private Calendar endDate;
	private Date archiveDate;
	private Date accrualDate;
	private Date dueDate;
	private String completedDate;
	private String modifiedDate;
	private String name;
	private String type;
	private String status;
	private Object page;
	private DataSource dataSource;
	private PropertyMap properties = new PropertyMap();
	private boolean checkable;
	private boolean editable = true;
	private boolean editing;
	private boolean flagged;
	private boolean locked;
	private boolean manipulable;

	public Node3() {
	}

	/** A node holding the text of element (a coordinate, a count). */
	public Node3(final Element element) {
		this.name = element.getTagName();
		this.text = element.getTextContent() == null ? "" : element.getTextContent().trim();
	}

	public Node3(final String[] baseNodes, final String text, final List<String> arrowsFrom, final String oid,
			final String weight, final String record, final Calendar createDate, final Calendar startDate,
			final Calendar endDate, final Calendar archiveDate, final Calendar accrualDate, final Calendar dueDate,
			final String completedDate, final String modifiedDate) {
		this.baseNodes = baseNodes == null ? new String[0] : baseNodes;
		this.text = text;
		this.arrowsFrom = arrowsFrom == null ? new ArrayList<>() : arrowsFrom;
		this.oid = oid;
		this.weight = weight;
		this.recordKey = record;
		this.createDate = time(createDate);
		this.startDate = startDate;
		this.endDate = endDate;
		this.archiveDate = time(archiveDate);
		this.accrualDate = time(accrualDate);
		this.dueDate = time(dueDate);
		this.completedDate = completedDate;
		this.modifiedDate = modifiedDate;
	}

	private static Date time(final Calendar c) {
		return c == null ? null : c.getTime();
	}

	/** @return the number in the node's text */
	public Number value() {
		return Double.valueOf(text.replace(',', '.'));
	}

	public void addChild(final Node3 child) {
		child.parent = this;
		children.add(child);
	}

	/**
	 * Puts this row at y and its children below it.
	 *
	 * @return whether rows were placed
	 */
	public boolean placeChildren(int y) {
		offset = y;
		y += layout.rowHeight;
		for (final Node3 c : children) {
			c.placeChildren(y);
			y += c.getHeight() + layout.rowGap;
		}
		return true;
	}

	/** @return the height of this row and of the rows under it */
	public int getHeight() {
		int h = layout.rowHeight;
		for (final Node3 c : children) {
			h += c.getHeight() + layout.rowGap;
		}
		return h;
	}

	/** @return whether this row may stand under owner: it must have a start no later than its end */
	public boolean validate(final BranchItem owner) {
		return startDate == null || endDate == null || !startDate.after(endDate);
	}

	public String describe() {
		return text + (baseNodes.length > 0 ? " " + Arrays.toString(baseNodes) : "");
	}

	public String getKind() {
		return getClass().getSimpleName();
	}

	@Override
	public String toString() {
		return text;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(final int offset) {
		this.offset = offset;
	}

	public ArrayList<Node3> getChildren() {
		return children;
	}

	public EditState getVisibility() {
		return visibility;
	}

	public void setVisibility(final EditState visibility) {
		this.visibility = visibility;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public List<String> getNotes() {
		return notes;
	}

	public void setNotes(final List<String> notes) {
		this.notes = notes;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(final Layout layout) {
		this.layout = layout;
	}

	public String getWeight() {
		return weight;
	}

	/** The start of the row's span; the calendar is the node's own, so changing it moves the row. */
	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = calendar(startDate);
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = calendar(endDate);
	}

	private static Calendar calendar(final Date d) {
		if (d == null) {
			return null;
		}
		final Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}

	/** @return the span from start to end in milliseconds, 0 without dates */
	public long getDuration() {
		return startDate == null || endDate == null ? 0 : endDate.getTimeInMillis() - startDate.getTimeInMillis();
	}

	/** Moves the end so that the span lasts duration milliseconds. */
	public void setDuration(final long duration) {
		if (startDate != null) {
			if (endDate == null) {
				endDate = Calendar.getInstance();
			}
			endDate.setTimeInMillis(startDate.getTimeInMillis() + duration);
		}
	}

	/** @return the start of the parent row, or the earliest time when there is none */
	public Calendar getParentStart() {
		return parent != null && parent.startDate != null ? parent.startDate : at(Long.MIN_VALUE / 2);
	}

	/** @return the end of the parent row, or the latest time when there is none */
	public Calendar getParentEnd() {
		return parent != null && parent.endDate != null ? parent.endDate : at(Long.MAX_VALUE / 2);
	}

	/** @return the earliest the row may start: the start of its parent */
	public Calendar getEarliestStart() {
		return getParentStart();
	}

	/** @return the latest the row may start and still end within its parent */
	public Calendar getLatestStart() {
		return at(getParentEnd().getTimeInMillis() - getDuration());
	}

	private static Calendar at(final long millis) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	public Node3 getParent() {
		return parent;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(final boolean changed) {
		this.changed = changed;
	}

	public boolean isVisible() {
		return visibility.isVisible();
	}

	@Override
	public String format() {
		return describe();
	}

	/**
	 * Draws the row's text in the label column and then its children (when paint is set, g may be null
	 * otherwise).
	 *
	 * @return whether the point lies on this row or a child row; the row under it becomes the hit target
	 */
	public boolean paint(final boolean paint, final Point3 point, final Graphics2D g, final Calendar now,
			final RenderContext ctx, final HitTest hit, final int width) {
		if (!isVisible() && !enabled) {
			return false;
		}
		if (paint && g != null) {
			g.setColor(Color.BLACK);
			g.drawString(text == null ? "" : text, layout.indent, offset + layout.rowHeight * 0.7f);
		}
		boolean on = point != null && point.y >= offset && point.y < offset + layout.rowHeight;
		if (on && hit != null) {
			hit.target = this;
		}
		for (final Node3 c : children) {
			on |= c.paint(paint, point, g, now, ctx, hit, width);
		}
		return on;
	}

	/** Draws the line above the row and those of its children; true when a child row drew one. */
	public boolean paintGuides(final boolean paint, final Point3 point, final Graphics2D g, final Calendar now,
			final RenderContext ctx, final HitTest hit, final int width) {
		if (paint && g != null) {
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(0, offset, width, offset);
		}
		boolean any = false;
		for (final Node3 c : children) {
			any |= c.paintGuides(paint, point, g, now, ctx, hit, width);
		}
		return any || paint;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public Object getPage() {
		return page;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(final DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(final PropertyMap properties) {
		this.properties = properties;
	}

	/** The placement the properties hold for the node (under "transform"), or null when they hold none. */
	public geometry.Category toCategory(final PropertyMap values) {
		final Object placement = values == null ? null : values.get(TRANSFORM_KEY);
		return placement instanceof org.jogamp.vecmath.Matrix4d m ? new geometry.Category(m) : null;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(final boolean editing) {
		this.editing = editing;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(final boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isManipulable() {
		return manipulable;
	}

	/** Whether a view may pick the node: with visibleOnly only when shown, with enabledOnly only when enabled. */
	@Override
	public boolean isPickable(final AudioDevice view, final boolean visibleOnly, final boolean enabledOnly) {
		return (!visibleOnly || isVisible()) && (!enabledOnly || isEnabled());
	}

	/** Whether the node may be selected: while it is not locked. */
	@Override
	public boolean isSelectable() {
		return !isLocked();
	}

	/** The ways the manipulator may move the node: translate and rotate when it is manipulable. */
	public ManipulationMode[] getSupportedModes() {
		return manipulable ? new ManipulationMode[] { ManipulationMode.TRANSLATE, ManipulationMode.ROTATE }
				: new ManipulationMode[0];
	}
}
