package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A cell of a grid: what lies in it (items of the scene, or indices of points), and, for hit tests, its distance from
 * the point tested and whether it shows.
 */
public class GridCell {

	private final List<Object> members = new ArrayList<>();
	private double distance = Double.MAX_VALUE;
	private Visibility visibility = Visibility.ENABLED;

	public void add(final Object member) {
		members.add(member);
	}

	public void forEachMember(final Consumer<Object> action) {
		members.forEach(action);
	}

	/** The members that are indices of points. */
	public List<Integer> getIndices() {
		final List<Integer> indices = new ArrayList<>();
		for (final Object m : members) {
			if (m instanceof Integer i) {
				indices.add(i);
			}
		}
		return indices;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(final double distance) {
		this.distance = distance;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public void setVisibility(final Visibility visibility) {
		this.visibility = visibility;
	}
}
