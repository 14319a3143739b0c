package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geometry.Attitude;

/** A named path of a project: the points ({@link Element4}) passed one after the other. */
public class Dataset {
	private String name;
	public final List<Element4> elements = new ArrayList<>();
	private long savedAt;

	public Dataset(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public List<Element4> getElements() {
		return elements;
	}

	public List<Element4> getEntries() {
		return elements;
	}

	public List<Element4> getMarkers() {
		return elements;
	}

	/** Adds a point given by its place, heading, attitude and rotation. */
	public Element4 addEntry(final int index, final Tuple3d position, final float heading, final Attitude attitude,
			final Tuple3d rotation, final long duration, final String note) {
		final Element4 e = new Element4(index, Element4.attitudeName(attitude), position, heading, attitude, rotation,
				duration, note);
		elements.add(e);
		return e;
	}

	/** Adds a point given by its offset and its turn (radians) about the named axis. */
	public Element4 createElement(final int index, final Tuple3d offset, final float angle, final String axis,
			final long duration, final String note) {
		final Element4 e = new Element4(index, axis, offset, angle, Element4.parseAttitude(axis), null, duration, note);
		elements.add(e);
		return e;
	}

	public void removeElement(final Element4 element) {
		elements.remove(element);
	}

	/** Takes the edits made: the time of the last one is kept. */
	public void commit() {
		savedAt = System.currentTimeMillis();
	}

	public void save() {
		commit();
	}

	/** When the edits were last taken, or 0. */
	public long getSavedAt() {
		return savedAt;
	}

	@Override
	public String toString() {
		return name;
	}
}
