package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContentMapTest {

	private static final Path SITE = Path.of("site");

	@Test
	void theMapIsWalkedDepthFirstUntilTheVisitorStops() {
		final NodeIndex index = new NodeIndex("p");
		final ContentNode home = new ContentNode("home", SITE, null);
		index.addChild(home, null, false, InsertMode.APPEND);
		final ContentNode floors = new ContentNode("floors", SITE, null);
		index.addChild(floors, null, true, InsertMode.APPEND);
		index.addChild(new ContentNode("f1", SITE, "floors/f1.html"), floors, true, InsertMode.APPEND);
		index.addChild(new ContentNode("f0", SITE, "floors/f0.html"), floors, true, InsertMode.DEFAULT);
		index.addChild(new ContentNode("about", SITE, "about.html"), null, true, InsertMode.APPEND);
		final List<String> seen = new ArrayList<>();
		assertTrue(home.walk(n -> seen.add(n.getName())));
		assertEquals(List.of("home", "floors", "f0", "f1", "about"), seen);
		seen.clear();
		assertFalse(home.walk(n -> seen.add(n.getName()) && !n.getName().equals("f0")));
		assertEquals(List.of("home", "floors", "f0"), seen);
		assertTrue(floors.hasGraph());
		assertFalse(index.getNode("f1").hasGraph());
		assertSame(index, index.getNode("f1").getOwner());
		assertEquals(SITE.resolve("floors/f1.html"), index.find("f1").getPath());
	}

	@Test
	void pagesAreKeptInTheFolderOfTheirNode() {
		final ContentNode floor = new ContentNode("f1", SITE, "floors");
		assertEquals(SITE.resolve("floors").resolve("scan.jpg"), floor.locate(Path.of("in", "scan.jpg"), ItemState.PUBLISHED));
		assertNull(floor.locate(Path.of("scan.jpg"), ItemState.UNCONVERTED));
		assertEquals(SITE.resolve("scan.jpg"), new ContentNode("map", SITE, null).locate(Path.of("scan.jpg"), null));
	}

	@Test
	void observersHearTheNewPageOfANode() {
		final NodeIndex index = new NodeIndex("p");
		final ContentNode floor = new ContentNode("f1", SITE, null);
		final List<Object> heard = new ArrayList<>();
		floor.addObserver(PropertyKey.IMAGE_PATH, (o, value) -> heard.add(value));
		index.attachImage(SITE.resolve("img/f1.png"), floor);
		index.attachImage(Path.of("elsewhere.png"), floor);
		assertEquals(List.of(Path.of("img/f1.png").toString(), "elsewhere.png"), heard);
		assertTrue(index.isChanged());
	}
}
