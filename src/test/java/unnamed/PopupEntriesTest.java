package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class PopupEntriesTest {

	@Test
	void menuEntriesBecomeSwingMenusWithTheirVisibleChildren() {
		final List<String> ran = new ArrayList<>();
		final MenuAction open = new MenuAction("Open", "opens the scan", () -> ran.add("open"));
		final MenuAction grid = new MenuAction("Grid", true, null, () -> ran.add("grid"));
		grid.withSelected(true);
		final MenuAction hidden = new MenuAction("Hidden", null, () -> ran.add("hidden"));
		hidden.hide();
		final MenuGroup view = new MenuGroup(new Messages("View"), new MenuEntry[] { grid, new MenuSeparator(), hidden });
		view.setEnabled(false);

		final JMenuItem item = (JMenuItem) open.asComponent();
		assertEquals("Open", item.getText());
		assertEquals("opens the scan", item.getToolTipText());
		item.doClick();
		assertEquals(List.of("open"), ran);

		final JMenu menu = (JMenu) view.asComponent();
		assertEquals("View", menu.getText());
		assertFalse(menu.isEnabled());
		assertEquals(2, menu.getMenuComponentCount());
		final JCheckBoxMenuItem box = (JCheckBoxMenuItem) menu.getMenuComponent(0);
		assertTrue(box.isSelected());
		assertTrue(menu.getMenuComponent(1) instanceof JPopupMenu.Separator);
	}
}
