package unnamed;

/** Shows the points of a group of a project (see {@link TrackTableFrame}). */
public class GroupEditorDialog extends TrackTableFrame {
	private static final long serialVersionUID = 1L;

	public GroupEditorDialog(final Project3 project, final Group group) {
		super(project, group);
	}
}
