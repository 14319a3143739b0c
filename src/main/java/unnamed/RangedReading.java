package unnamed;

import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** A run of cylinders through a line of points in a document's tree: its points and radius, whether it closes. */
public class RangedReading extends BranchItem {

	private final List<Vector34> points = new ArrayList<>();
	private final Document3 document;
	private final Camera camera;
	private final boolean closed;
	private final double radius;
	private boolean enabled = true;
	private String name = "";
	private String note = "";

	/** @param camera the reference system the points are given in */
	public RangedReading(final Document3 document, final Camera camera, final List<? extends Tuple3f> line,
			final double radius, final boolean closed) {
		this.document = document;
		this.camera = camera;
		this.radius = radius;
		this.closed = closed;
		for (final Tuple3f p : line) {
			points.add(new Vector34(p.x, p.y, p.z));
		}
	}

	public Document3 getDocument() {
		return document;
	}

	public Camera getCamera() {
		return camera;
	}

	/** The points (copies when copy). */
	public List<Vector34> getPoints(final boolean copy) {
		return copy ? new ArrayList<>(points) : points;
	}

	public boolean isClosed() {
		return closed;
	}

	/** The radius of the cylinders, in the length unit shown when display. */
	public double getLength(final boolean display) {
		return display ? Converter.convert(radius) : radius;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name == null ? "" : name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(final String note) {
		this.note = note == null ? "" : note;
	}
}
