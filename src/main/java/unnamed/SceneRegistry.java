package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The scene nodes of the open projects, each with the project whose mesh it shows. */
public final class SceneRegistry {

	/** A node of the scene and the project it shows (null while it shows none). */
	public record Node(String name, SceneProject project) {

		public SceneProject getProject() {
			return project;
		}
	}

	private static final SceneRegistry INSTANCE = new SceneRegistry();

	private final List<Node> nodes = new CopyOnWriteArrayList<>();

	private SceneRegistry() {
	}

	public static SceneRegistry getInstance() {
		return INSTANCE;
	}

	public void add(final Node node) {
		nodes.add(node);
	}

	public void remove(final Node node) {
		nodes.remove(node);
	}

	/** The nodes; with onlyWithProject, those that show a project. */
	public List<Node> getNodes(final boolean onlyWithProject) {
		final List<Node> list = new ArrayList<>();
		for (final Node n : nodes) {
			if (!onlyWithProject || n.project() != null) {
				list.add(n);
			}
		}
		return list;
	}
}
