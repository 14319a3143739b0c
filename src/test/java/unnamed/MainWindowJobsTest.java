package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the main project window: its keys, and an import shown in its table and kept in the project's record. */
class MainWindowJobsTest {

	@Test
	void aKeyGoesToTheUnlockedHandlersOfFocusedWindowsUntilOneTakesIt() {
		final List<String> calls = new ArrayList<>();
		final KeyHandler locked = new KeyHandler() {
			@Override
			public boolean handleKey(final KeyEvent e) {
				calls.add("locked");
				return true;
			}

			@Override
			public boolean isUnlocked() {
				return false;
			}
		};
		final KeyHandler taker = e -> calls.add("taker");
		final KeyHandler after = e -> calls.add("after");
		final KeyFocusManager focus = new KeyFocusManager();
		focus.onFocusGained(locked);
		focus.onFocusGained(taker);
		focus.onFocusGained(after);
		final KeyEvent up = new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(up);
		assertEquals(List.of("taker"), calls);
		focus.onFocusLost(taker);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(up);
		assertEquals(List.of("taker", "after"), calls);
		focus.onFocusLost(locked);
		focus.onFocusLost(after);
	}

	@Test
	void anImportIsShownInTheTableAndKeptInTheProjectRecord(@TempDir final Path dir) throws Exception {
		final Path projectFile = Files.writeString(dir.resolve("site.prj"), "");
		final Project project = new Project();
		project.load(projectFile.toString());
		Application.getInstance().setProject(project);
		if (AppContext4.getInstance() == null) {
			new AppContext3();
		}
		final UpdatableRecord record = project.getRecord();
		project.refresh();
		assertFalse(Files.exists(dir.resolve(Project.RECORD_FILE)), "an unchanged record is not written");
		final RecordTreeModel model = new RecordTreeModel(record.getView().getTree(), TableSettings.getColumns());
		final RecordTreeTable table = new RecordTreeTable(record.getView(), model, TableSettings.iconPaths, true, 0,
				null, null, null, null);
		AppContext4.getInstance().addListener(table);
		assertEquals(1, model.getRowCount());

		final DrawableNode saved = new DrawableNode(null);
		saved.setName("scan 7");
		saved.setColor(Color.RED);
		saved.setCreated(new Date(0));
		final DrawableNode top = new DrawableNode(null);
		top.addChild(saved);
		final File tree = dir.resolve("in.tree").toFile();
		Archiver.write(top, tree);
		final ImportController controller = new ImportController(null, project);
		controller.importFiles(List.of(tree), record.getNode(true).getTree(), true, f -> {
		});
		controller.getResult().apply(controller.getEntries(), controller.getGroups(), controller.getOptions());
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(4, model.getRowCount());
		assertEquals("scan 7", model.getValueAt(3, 0));

		final Project reopened = new Project();
		reopened.load(projectFile.toString());
		final List<String> nodes = new ArrayList<>();
		reopened.getRecord().getRoot().forEachNode(n -> nodes.add(n.getName() + " in " + (n.getParent() == null ? "-" : n.getParent().getName())));
		assertEquals(List.of("null in -", "ImportedFiles in null", "null in ImportedFiles", "scan 7 in ImportedFiles"), nodes);
		reopened.getRecord().getRoot().forEachNode(n -> {
			if ("scan 7".equals(n.getName())) {
				assertEquals(Color.RED, n.getColor());
				assertEquals(new Date(0), n.getCreatedDate());
			}
		});
		AppContext4.getInstance().removeListener(table);
	}
}
