package unnamed;

import java.awt.BorderLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

/** A panel with the tree of a scan under a title, and the options of how the tree and its list are shown. */
public class TreePanel extends CaptureSource {

	private static final long serialVersionUID = 1L;

	private final ScanTree tree = new ScanTree();
	private final TreeSelectionModel selectionModel = tree.getSelectionModel();
	private final JLabel treeTitle = new JLabel();
	private String listTitle = "";
	private final Map<PageSize, boolean[]> pageOptions = new EnumMap<>(PageSize.class);
	private boolean sortEnabled = true;
	private boolean filterEnabled = true;
	private boolean ratingVisible = true;
	private boolean emptyVisible = true;
	private boolean active;

	public TreePanel() {
		super(new BorderLayout());
		add(treeTitle, BorderLayout.NORTH);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	private JScrollPane scrollPane;

	/** A tree panel of a window (the owner) that shows no tree yet when root is null. */
	public TreePanel(final Object owner, final Object root) {
		this();
	}

	/** The pane this panel is scrolled in, when it is. */
	public void setScrollPane(final JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** @return the height the title and the tree need */
	public int computeHeight() {
		return treeTitle.getPreferredSize().height + tree.getPreferredSize().height;
	}

	public ScanTree getTree() {
		return tree;
	}

	public void setPanelName(final String name) {
		setName(name);
	}

	/** Whether the nodes of the tree can be selected. */
	public void setSelectable(final boolean selectable) {
		selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		if (!selectable) {
			tree.clearSelection();
		}
		tree.setSelectionModel(selectable ? selectionModel : null);
	}

	/** Whether the page size is offered, and whether it is shown. */
	public void setPageOption(final PageSize size, final boolean enabled, final boolean visible) {
		pageOptions.put(size, new boolean[] { enabled, visible });
	}

	public void setSortEnabled(final boolean enabled) {
		sortEnabled = enabled;
	}

	public void setFilterEnabled(final boolean enabled) {
		filterEnabled = enabled;
	}

	public void setRatingVisible(final boolean visible) {
		ratingVisible = visible;
	}

	public void setEmptyVisible(final boolean visible) {
		emptyVisible = visible;
	}

	public void setTreeTitle(final String title) {
		treeTitle.setText(title);
	}

	public void setListTitle(final String title) {
		listTitle = title;
	}

	/** Whether the panel follows its scan (an inactive one leaves its tree as it is). */
	public void setActive(final boolean active) {
		this.active = active;
		tree.setEnabled(active);
	}

	public boolean isActive() {
		return active;
	}
}
