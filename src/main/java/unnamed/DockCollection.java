package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A layer of a view: the stages drawn on it, in order. */
public class DockCollection {

	private final List<Stage> stages = new ArrayList<>();
	private Runnable onChange = () -> { };

	/** Sets what to do (a repaint) when the layer changes. */
	public void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}

	/** Adds a stage; it is shown at once when refresh is true. */
	public void add(Stage stage, boolean refresh) {
		stages.add(stage);
		if (refresh) {
			onChange.run();
		}
	}

	public List<Stage> getStages() {
		return stages;
	}

	public void clear() {
		stages.clear();
		onChange.run();
	}
}
