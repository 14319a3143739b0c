package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The vertices of a shape as a property value: the points in turn and the index of the selected one (-1 for none). */
public class PointList<P> extends ArrayList<P> {

	private final int selectedIndex;

	public PointList(final List<? extends P> points, final int selectedIndex) {
		super(points);
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
