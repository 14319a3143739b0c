package unnamed;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import error.ErrorInfo;

/**
 * Something that happened or is under way (a job's report, a step of a rule, an entry of a report), carrying
 * the object it is about. Events nest: a scope holds the events that happened within it.
 */
public class Event {

	private final Object source;
	private Event outer;
	private final List<Event> children = new ArrayList<>();
	private String name;
	private String title;
	private String label;
	private String description;
	private Date startDate = new Date();
	private Date endDate;

	public Event() {
		this(null);
	}

	public Event(final Object source) {
		this.source = source;
	}

	/** @return the report this event carries, if it carries one */
	public Report getReport() {
		return source instanceof Report r ? r : null;
	}

	public void addChild(final Event child) {
		child.outer = this;
		children.add(child);
	}

	/**
	 * Runs action on this event and the events within it, depth first, up to and with stop.
	 *
	 * @return false when the walk was stopped at stop
	 */
	public boolean visit(final Consumer<Event> action, final Event stop) {
		action.accept(this);
		if (this == stop) {
			return false;
		}
		for (final Event c : new ArrayList<>(children)) {
			if (!c.visit(action, stop)) {
				return false;
			}
		}
		return true;
	}

	/** @return the colour of this event's line in a report; none by default */
	protected Color getLineColor() {
		return null;
	}

	/**
	 * Appends a line for each event within this one, indented by depth, and the colour of each line to colors.
	 *
	 * @param root   the event the report starts at
	 * @param errors where problems of the report go (kept for callers; nothing is reported here)
	 */
	public void addLines(final List<String> lines, final int depth, final Event root, final List<Color> colors,
			final ErrorInfo errors) {
		for (final Event c : children) {
			lines.add("  ".repeat(depth) + c);
			if (colors != null) {
				colors.add(c.getLineColor());
			}
			c.addLines(lines, depth + 1, root, colors, errors);
		}
	}

	/** Appends a title line (with the time when timestamp) and then the lines of {@link #addLines}. */
	public void addLinesWithTitle(final List<String> lines, final int depth, final Event root, final ErrorInfo errors,
			final String heading, final boolean timestamp) {
		lines.add("  ".repeat(depth) + heading + (timestamp ? " " + DateFormat.getDateTimeInstance().format(new Date()) : ""));
		addLines(lines, depth + 1, root, null, errors);
	}

	@Override
	public String toString() {
		return label != null ? label : name != null ? name : String.valueOf(source);
	}

	public Object getSource() {
		return source;
	}

	public Event getOuter() {
		return outer;
	}

	public void setOuter(final Event outer) {
		this.outer = outer;
	}

	public List<Event> getChildren() {
		return children;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/** Whether the element may be moved in the mode (a move or a turn of the manipulator): not once it ended. */
	public boolean accepts(final Object mode, final Object handle) {
		return mode != null && endDate == null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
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

	public void setDescription(final String description) {
		this.description = description;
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
}
