package unnamed;

import java.awt.Color;

/** The project tree of a session: its root folder, below which new folders are filed. */
public class Timing {

	private final Project2 root;

	public Timing(final Project2 root) {
		this.root = root;
	}

	public Project2 rootNode() {
		return root;
	}

	/**
	 * A new folder of the name, source code and reference below the folder whose id is parentId (the root when none
	 * has); it takes the next free id.
	 */
	public Project2 create(final String name, final int source, final long parentId, final Object reference) {
		final Project2[] parent = { null };
		final long[] lastId = { 0L };
		root.forEachNode(n -> {
			if (parent[0] == null && n.getId() == parentId && n instanceof Project2 p) {
				parent[0] = p;
			}
			lastId[0] = Math.max(lastId[0], n.getId());
		});
		if (parent[0] == null) {
			parent[0] = root;
		}
		final Project2 folder = new Project2(name, parent[0].context());
		folder.setId(lastId[0] + 1);
		folder.folder().setProject(folder);
		folder.setSourceCode(source);
		folder.setReference(reference);
		parent[0].addChild(folder);
		parent[0].notifyChanged();
		return folder;
	}

	/** Gives the folder the colour (white when null); with notify its project hears of the change. */
	public static void tint(final FolderItem folder, final Color color, final boolean notify) {
		folder.setColor(color != null ? color : Color.WHITE);
		final Project2 project = folder.getProject();
		if (notify && project != null) {
			project.notifyChanged(folder);
		}
	}
}
