package selection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DataSource;
import unnamed.Shape2;

/** The shapes whose points the views hide (or show alone), per source of points. */
public class SelectionHandler {
	private record Entry(Shape2 shape, DataSource source, BoundaryMode mode) {
	}

	private final List<Entry> entries = new CopyOnWriteArrayList<>();

	/** Hides the points of the source in the shape (EXCLUDE), or all others (ISOLATE). */
	public void hide(final Shape2 shape, final DataSource source, final BoundaryMode mode) {
		show(shape);
		entries.add(new Entry(shape, source, mode));
	}

	/** Shows the points the shape hid again. */
	public void show(final Shape2 shape) {
		entries.removeIf(e -> e.shape == shape);
	}

	/** Whether a point of the source is hidden. */
	public boolean isHidden(final DataSource source, final double x, final double y, final double z) {
		for (final Entry e : entries) {
			if ((e.source == null || e.source == source) && e.shape.contains(x, y, z) == (e.mode == BoundaryMode.EXCLUDE)) {
				return true;
			}
		}
		return false;
	}
}
