package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Files folders and items in the folder tree of a project. */
public class ProjectTree {
	private Project2 current;

	/** The elements filed in the folders of the project open in the program now; none while none is open. */
	public static List<Element3> currentElements() {
		final AppContext2 context = AppContext2.getInstance();
		final Project2 root = context == null ? null : context.getProjects().getCurrent();
		final List<Element3> elements = new ArrayList<>();
		if (root != null) {
			root.forEachNode(n -> {
				if (n instanceof Project2 folder) {
					folder.forEachItem(elements::add);
				}
			});
		}
		return elements;
	}

	/** The project open now; null when none is. */
	public Project2 getCurrent() {
		return current;
	}

	public void setCurrent(final Project2 project) {
		this.current = project;
	}

	/** Files the folder in the folder node of its name below parent (made when missing) and gives that node. */
	public Project2 addFolder(final FolderItem folder, final Project2 parent, final boolean notify) {
		final Project2 node = parent.child(folder.getName(), Boolean.TRUE);
		node.setFolder(folder);
		if (notify) {
			parent.notifyChanged();
		}
		return node;
	}

	/**
	 * Files the item in the folder node and in the node's folder; with notify the node, the views registered for the
	 * project's changes (row editors) and the observers of the open point dialogs hear of it.
	 */
	public void addItem(final Element3 item, final Project2 parent, final PlacementOptions options, final boolean notify,
			final int index, final Object source) {
		parent.addItem(item);
		final FolderItem folder = parent.getFolder();
		if (folder != null) {
			folder.add(item);
		}
		if (notify) {
			parent.notifyChanged();
			final Update update = new Update();
			update.put("object", item);
			for (final Object view : Config2.getViews()) {
				if (view instanceof RowListener l) {
					l.objectAdded(update);
				}
			}
			for (final java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof SequenceDialog d) {
					d.getObservers().forEach(o -> o.kindAdded(update));
				}
			}
		}
	}
}
