package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A pass of a point render: its projectors, the filter of their points, and its level of detail (-1 for none). */
public class RenderStep {
	private final PointFilter filter;
	private final int index;
	private final List<Projector> projectors = new ArrayList<>();

	public RenderStep(final PointFilter filter, final int index) {
		this.filter = filter;
		this.index = index;
	}

	public List<Projector> getProjectors() {
		return projectors;
	}

	public PointFilter getFilter() {
		return filter;
	}

	public int getIndex() {
		return index;
	}
}
