package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import geometry.Category;

/**
 * A sequence of camera points of a project that the user edits: its name and description, its start time, the
 * transform that places it, how it is played, and its points.
 */
public class Editable implements BaseItem2 {
	private final Project project;
	private String name;
	private String description;
	private long time;
	private Category transform;
	private SequenceMode sequenceType = SequenceMode.Sequenceur;
	private boolean locked;
	private final List<Item4> points = new ArrayList<>();

	public Editable(final Project project, final String name, final String description, final long time,
			final Category transform) {
		this.project = project;
		this.name = name;
		this.description = description;
		this.time = time;
		this.transform = transform;
	}

	public Project getProject() {
		return project;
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

	public long getTime() {
		return time;
	}

	/** The start time as a date. */
	public Calendar getDate() {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	public Category getTransform() {
		return transform;
	}

	public Category getMatrix() {
		return transform;
	}

	public void setTransform(final Category transform) {
		this.transform = transform;
	}

	public SequenceMode getSequenceType() {
		return sequenceType;
	}

	public void setSequenceType(final SequenceMode sequenceType) {
		this.sequenceType = sequenceType;
	}

	/** Places the sequence by the transform (kept when null) and, if asked, moves its points with it. */
	public void apply(final Category transform, final boolean points) {
		if (transform != null) {
			this.transform = transform;
		}
		if (points) {
			for (final Item4 p : this.points) {
				p.updateTransform();
				p.commit();
			}
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public List<Item4> getPoints() {
		return points;
	}

	/** Adds the points that the sequence lacks, in order. */
	public void addPoints(final Collection<? extends Item4> more) {
		for (final Item4 p : more) {
			if (!points.contains(p)) {
				points.add(p);
			}
		}
	}

	/** The point of the given label, or null. */
	public Item4 findItem(final String label) {
		for (final Item4 p : points) {
			if (label != null && label.equals(p.getLabel())) {
				return p;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
