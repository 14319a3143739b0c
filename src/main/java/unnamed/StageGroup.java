package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix;

/** The stages rendered in one pass: their filter of the points, and the transform of the pass. */
public class StageGroup {
	private final List<Stage> stages = new ArrayList<>();
	private final SampleFilter filter;
	private final Matrix transform;
	private DockView view;

	public StageGroup(final SampleFilter filter, final Matrix transform) {
		this.filter = filter;
		this.transform = transform;
	}

	public List<Stage> getStages() {
		return stages;
	}

	public SampleFilter getFilter() {
		return filter;
	}

	public Matrix getTransform() {
		return transform;
	}

	/** The view the pass is shown in, or null. */
	public DockView getView() {
		return view;
	}

	public void setView(final DockView view) {
		this.view = view;
	}
}
