package unnamed;

/** The state of a task manager at one step: its properties hold the manager, the event, the step, the phase and the progress. */
public class ProgressEventData {

	private final PropertyMap properties;

	public ProgressEventData(PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public PropertyMap getParameters() {
		return properties;
	}
}
