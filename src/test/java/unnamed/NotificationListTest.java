package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class NotificationListTest {

	/** The titles of the entries the panel shows, top first, once it has been drawn. */
	private static List<String> shown(final Controller3 notices) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
		final List<String> titles = new ArrayList<>();
		for (final Component c : notices.getView().getComponents()) {
			titles.add(((JLabel) ((Container) c).getComponent(0)).getText());
		}
		return titles;
	}

	private static boolean has(final JPanel panel, final Class<?> type) {
		return Arrays.stream(panel.getComponents()).anyMatch(type::isInstance);
	}

	@Test
	void newEntriesComeOnTopAndShownOnesMoveThere() throws Exception {
		final Controller3 notices = new Controller3();
		final Category saved = notices.addMessage("Saved", "project.xml", null, null);
		final Category copy = notices.openProgress(new Object[] { "Copying", 40 });
		notices.addMessage("Scan", "found 3 files", null, null);
		assertEquals(List.of("Scan", "Copying", "Saved"), shown(notices));
		notices.show(saved);
		assertEquals(List.of("Saved", "Scan", "Copying"), shown(notices));
		notices.replace(copy, notices.createNotice("Copied", "", null, null));
		notices.listenerFor(saved).actionPerformed(null);
		assertEquals(List.of("Scan", "Copied"), shown(notices));
	}

	@Test
	void aProgressBarShowsUntilTheEntryIsDone() {
		final Controller3 notices = new Controller3();
		final Category copy = notices.addProgress("Copying", 40);
		assertTrue(has(copy.render(PanelMode.LIST), JProgressBar.class));
		notices.complete(copy);
		assertFalse(has(copy.render(PanelMode.LIST), JProgressBar.class));
		assertFalse(copy.setProgress(null));
		final Category retry = notices.createNotice("Failed", "no disk", "Retry", e -> {
		});
		assertTrue(has(retry.render(PanelMode.LIST), JButton.class));
		assertFalse(has(retry.render(PanelMode.HOVER), JButton.class));
	}
}
