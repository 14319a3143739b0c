package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PageListTest {

	private static PageEntry page(final String name, final String label) {
		final PageEntry page = new PageEntry();
		page.name = name;
		page.label = label;
		return page;
	}

	@Test
	void eachPageGetsANodeARecordAndARow() {
		final BrowserTree tree = new BrowserTree(null);
		final PageEntry first = page("p1.jpg", null);
		final PageEntry second = page("p2.jpg", "North wall");
		second.title = "Wall";
		tree.setPages(List.of(first, second));
		assertEquals("0", first.nodeId);
		assertEquals("p1.jpg", first.title);
		assertEquals("Wall", second.title);
		assertEquals("North wall", tree.findNode("1").getName());
		assertSame(second, tree.findNode("1").getItems().get(0));
		assertEquals(2, tree.getRoot().getChildCount());
		assertEquals(List.of(first, second), tree.getRecordTree().getRecords());

		tree.setPages(List.of(page("p3.jpg", null)));
		assertNull(tree.findNode("1"));
		assertEquals(1, tree.getRoot().getChildCount());
		assertEquals(1, tree.getRecordTree().size());
	}

	@Test
	void aPageIsMarkedOnceBothImagesHoldAPoint() {
		final PageEntry page = page("pair", null);
		page.leftMark = new ImageHolder(null);
		page.rightMark = new ImageHolder(null);
		page.leftMark.setPoint(new PointF(3, 4));
		page.update();
		assertFalse(page.marked);
		page.rightMark.setPoint(new PointF(5, 6));
		page.update();
		assertTrue(page.marked);
	}
}
