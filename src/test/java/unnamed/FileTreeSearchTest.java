package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class FileTreeSearchTest {

	private static DefaultMutableTreeNode node(final String name, final DefaultMutableTreeNode... children) {
		final DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
		for (final DefaultMutableTreeNode c : children) {
			n.add(c);
		}
		return n;
	}

	private static FilterEvent search(final String text) {
		final PropertyMap value = new PropertyMap();
		value.put("criteria", new CriteriaGroup(new Criterion("name", ValueComparison.CONTAINS, text, MatchMode.IGNORE_CASE)));
		return new FilterEvent(value);
	}

	/** The rows the tree shows, indented by depth. */
	private static List<String> rows(final Tree2 tree) {
		final List<String> rows = new ArrayList<>();
		for (int r = 0; r < tree.getRowCount(); r++) {
			rows.add(" ".repeat(tree.getPathForRow(r).getPathCount() - 1) + tree.getPathForRow(r).getLastPathComponent());
		}
		return rows;
	}

	@Test
	void aSearchShowsTheMatchingFilesWithTheirFolders() {
		final Tree2 tree = new Tree2(node("scans", node("north", node("Wall.e57"), node("door.e57")),
				node("south", node("roof.pts")), node("walls")));
		final TreeModel full = tree.getModel();
		tree.filterChanged(search("wall"));
		assertEquals(List.of("scans", " north", "  Wall.e57", " walls"), rows(tree));
		tree.filterChanged(search("e57x"));
		assertEquals(List.of("scans"), rows(tree));
		tree.filterChanged(new FilterEvent(new PropertyMap()));
		assertSame(full, tree.getModel());
		tree.filterChanged(search("roof"));
		tree.filterCleared(null);
		assertSame(full, tree.getModel());
	}

	@Test
	void aListShowsOnlyTheEntriesThatMeetTheSearch() {
		final StreamPanel list = new StreamPanel();
		list.setEntries(List.of("Wall.e57", "door.e57", "walls.pts"));
		list.filterChanged(search("WALL"));
		assertEquals(List.of("Wall.e57", "walls.pts"), shown(list));
		list.setEntries(List.of("roof.pts", "wall2.e57"));
		assertEquals(List.of("wall2.e57"), shown(list));
		list.filterCleared(null);
		assertEquals(List.of("roof.pts", "wall2.e57"), shown(list));
	}

	private static List<String> shown(final StreamPanel list) {
		final List<String> rows = new ArrayList<>();
		for (final Component c : list.getComponents()) {
			rows.add(((JLabel) c).getText());
		}
		return rows;
	}
}
