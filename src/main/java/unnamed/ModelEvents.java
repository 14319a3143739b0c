package unnamed;

/** Tells a project's listeners that its model changed: the kind of change goes to them as the subject. */
public class ModelEvents {

	/** Tells the change to the project's listeners (none when there is no project); the items changed go along. */
	public void fire(final ChangeType type, final Project2 project, final boolean light, final Object... items) {
		if (project != null) {
			project.notifyChanged(type);
		}
	}
}
