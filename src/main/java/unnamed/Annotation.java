package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation of a project: a labelled page of rows (events, notes) with a camera placement, a sequence type
 * and the parts linked to it. An editor window opened on it edits its selected part (mode 1) or a new one
 * (mode 0) and hands the result back through {@link #save(Object)}.
 */
public class Annotation {
	private final long id;
	private String label;
	private final String description;
	private final long time;
	private Object transform;
	private Object range;
	private SequenceMode sequenceType;
	private final List<ConfigEntry> rows = new ArrayList<>();
	private final List<Object> parts = new ArrayList<>();
	private Object selection;

	/** An annotation of the time range of a project. */
	public Annotation(final Object range) {
		this(0L, "", "", 0L, null);
		this.range = range;
	}

	public Annotation(final long id, final String label, final String description, final long time,
			final Object transform) {
		this.id = id;
		this.label = label;
		this.description = description;
		this.time = time;
		this.transform = transform;
	}

	public long getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public long getTime() {
		return time;
	}

	public Object getRange() {
		return range;
	}

	/** @return the placement of the page's camera, as the matrix type the caller keeps */
	@SuppressWarnings("unchecked")
	public <T> T getTransform() {
		return (T) transform;
	}

	public void setTransform(final Object transform) {
		this.transform = transform;
	}

	public SequenceMode getSequenceType() {
		return sequenceType;
	}

	public void setSequenceType(final SequenceMode sequenceType) {
		this.sequenceType = sequenceType;
	}

	public List<ConfigEntry> getRows() {
		return rows;
	}

	/** Adds the rows the page lacks; each must be a {@link ConfigEntry}. */
	public void addRows(final List<?> more) {
		for (final Object r : more) {
			if (!rows.contains(r)) {
				rows.add((ConfigEntry) r);
			}
		}
	}

	public List<Object> getParts() {
		return parts;
	}

	public void add(final Object part) {
		if (!parts.contains(part)) {
			parts.add(part);
		}
	}

	/** @return the pages among the parts */
	public List<Item3> getPages() {
		final List<Item3> pages = new ArrayList<>();
		for (final Object p : parts) {
			if (p instanceof Item3 page) {
				pages.add(page);
			}
		}
		return pages;
	}

	/** @return 1 while a part is selected for editing, else 0 */
	public int getMode() {
		return selection != null ? 1 : 0;
	}

	public Object getSelection() {
		return selection;
	}

	public void setSelection(final Object selection) {
		this.selection = selection;
	}

	/** Keeps the edited part and makes it the selection. */
	public void save(final Object part) {
		add(part);
		selection = part;
	}
}
