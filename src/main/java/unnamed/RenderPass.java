package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A pass of a render: its steps, the filter of their points, and the level of detail it renders at (-1 for none). */
public class RenderPass {
	private final RayFilter filter;
	private final int level;
	private final List<PassStep> steps = new ArrayList<>();

	public RenderPass(final RayFilter filter, final int level) {
		this.filter = filter;
		this.level = level;
	}

	public List<PassStep> getSteps() {
		return steps;
	}

	/** The steps of the pass that are items of a projection render. */
	public List<RenderItem> getItems() {
		return steps.stream().filter(RenderItem.class::isInstance).map(RenderItem.class::cast).toList();
	}

	public RayFilter getFilter() {
		return filter;
	}

	public int getLevel() {
		return level;
	}

	public int getDetailLevel() {
		return level;
	}
}
