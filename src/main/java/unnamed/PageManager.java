package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tree of the pages of a page-pair project, shown in its tree table: a root with a node for each page, named
 * after its label; selecting a row shows that page. The panels that show the pages are registered with it.
 */
public class PageManager {

	private final ProjectModel project;
	private TreeNode root = new TreeNode();
	private final Map<TreeNode, PagePair> pageOf = new HashMap<>();
	private final List<SideDockable> panels = new ArrayList<>();
	private TreeTable table;

	public PageManager(final ProjectModel project) {
		this.project = project;
	}

	/** Builds the tree anew for the pages. */
	public void setPages(final List<PagePair> pages) {
		root = new TreeNode();
		pageOf.clear();
		for (PagePair page : pages) {
			final DrawableNode node = new DrawableNode(page);
			node.setName(page.toString(), false);
			final TreeNode child = new TreeNode(null, node);
			root.addChild(child);
			pageOf.put(child, page);
		}
	}

	public TreeNode getRoot() {
		return root;
	}

	/** The page a node of the tree shows, or null. */
	public PagePair getPage(final Object node) {
		return pageOf.get(node);
	}

	public void register(final SideDockable panel) {
		panels.add(panel);
	}

	public List<SideDockable> getPanels() {
		return panels;
	}

	/** Shows the page of a row when the row is selected in the table. */
	public void setTreeTable(final TreeTable table) {
		this.table = table;
		table.getTreeSelectionModel().addTreeSelectionListener(e -> {
			final PagePair page = e.getNewLeadSelectionPath() == null ? null
					: getPage(e.getNewLeadSelectionPath().getLastPathComponent());
			if (page != null) {
				project.showPage(page, true);
			}
		});
	}

	public TreeTable getTreeTable() {
		return table;
	}
}
