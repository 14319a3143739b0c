package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool of the 3D view that takes inputs until it has what it needs; then it hands its result to the application,
 * which passes it to the one that started the tool.
 */
public abstract class MeasureTool {

	protected final List<ToolInput> inputs = new ArrayList<>();

	public void addInput(final ToolInput input) {
		if (isComplete()) {
			return;
		}
		inputs.add(input);
		if (isComplete()) {
			App.getInstance().complete(result());
		}
	}

	public int getInputCount() {
		return inputs.size();
	}

	public abstract boolean isComplete();

	/** What the tool found once complete. */
	protected abstract Object result();
}
