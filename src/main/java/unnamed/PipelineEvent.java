package unnamed;

/** A change in a pipeline of tasks; its properties name the pipeline, the level and mode of the change and the task. */
public class PipelineEvent {

	private final PropertyMap properties;

	public PipelineEvent(final PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
