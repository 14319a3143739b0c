package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FolderPickerTest {

	@Test
	void typingAPathTicksItsBoxAndTellsTheListeners() {
		final FilePickerPanel picker = new FilePickerPanel();
		final List<TripleHolder> heard = new ArrayList<>();
		picker.addListener(new ChangeListener3() {
			@Override
			public void handleEvent(final TripleHolder holder) {
				heard.add(holder);
			}
		});
		final JTextField field = (JTextField) picker.getComponent(1);
		field.setText(" /data/scans ");
		final KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_S, 's');
		for (final KeyListener l : field.getKeyListeners()) {
			l.keyReleased(typed);
		}
		assertTrue(picker.checkBox.isSelected());
		assertEquals(1, heard.size());
		assertSame(picker, heard.get(0).getPrimary());
		assertEquals(Path.of("/data/scans"), heard.get(0).getSecondary());
		assertEquals(true, heard.get(0).getTertiary());

		picker.checkBox.doClick();
		assertEquals(false, heard.get(1).getTertiary());
		picker.setActive(false);
		field.setText("");
		field.postActionEvent();
		assertEquals(2, heard.size());
		assertEquals(AppPaths.EMPTY, picker.getPath());
	}
}
