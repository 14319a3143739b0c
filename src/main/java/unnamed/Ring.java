package unnamed;

import geometry.Vector34;

import java.util.List;

/** A ring of an outline's points (a hole cut out of it), in turn. */
public class Ring {

	private final List<Vector34> points;

	public Ring(final List<Vector34> points) {
		this.points = points;
	}

	public List<Vector34> points() {
		return points;
	}
}
