package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A row of a schedule or timeline: a task with dates, weight and notes, drawn one row below the other with its
 * child rows under it. It can also be read from an XML element holding a number.
 */
public class Node3 {

	/** The measures of the rows. */
	public static class Layout {
		public int rowHeight = 20;
		public int rowGap = 4;
		public int indent = 16;
	}

	private static final Layout DEFAULT_LAYOUT = new Layout();

	protected String text = "";
	protected int offset;
	protected final List<Node3> children = new ArrayList<>();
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
	private Date startDate;
	private Date endDate;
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
		this.startDate = time(startDate);
		this.endDate = time(endDate);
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

	public List<Node3> getChildren() {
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

	public String[] getBaseNodes() {
		return baseNodes;
	}

	public void setBaseNodes(final String[] baseNodes) {
		this.baseNodes = baseNodes;
	}

	public List<String> getArrowsFrom() {
		return arrowsFrom;
	}

	public void setArrowsFrom(final List<String> arrowsFrom) {
		this.arrowsFrom = arrowsFrom;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(final String oid) {
		this.oid = oid;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(final String weight) {
		this.weight = weight;
	}

	public String getRecordKey() {
		return recordKey;
	}

	public void setRecordKey(final String recordKey) {
		this.recordKey = recordKey;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(final Date createDate) {
		this.createDate = createDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public Date getArchiveDate() {
		return archiveDate;
	}

	public void setArchiveDate(final Date archiveDate) {
		this.archiveDate = archiveDate;
	}

	public Date getAccrualDate() {
		return accrualDate;
	}

	public void setAccrualDate(final Date accrualDate) {
		this.accrualDate = accrualDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(final Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(final String completedDate) {
		this.completedDate = completedDate;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(final String modifiedDate) {
		this.modifiedDate = modifiedDate;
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

	public void setPage(final Object page) {
		this.page = page;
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

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(final boolean checkable) {
		this.checkable = checkable;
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

	public void setManipulable(final boolean manipulable) {
		this.manipulable = manipulable;
	}

	/** The ways the manipulator may move the node: translate and rotate when it is manipulable. */
	public ManipulationMode[] getSupportedModes() {
		return manipulable ? new ManipulationMode[] { ManipulationMode.TRANSLATE, ManipulationMode.ROTATE }
				: new ManipulationMode[0];
	}
}
