package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class WrapLayoutTest {

	private static JPanel box(final int w, final int h) {
		final JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	@Test
	void toolButtonsWrapIntoRowsAsWideAsThePanel() {
		final JPanel panel = new JPanel(new WrapLayout(FlowLayout.LEFT));
		panel.add(box(40, 20));
		panel.add(box(40, 30));
		panel.add(box(40, 10));
		// unsized: one row
		assertEquals(new Dimension(3 * 40 + 2 * 5 + 10, 30 + 10), panel.getPreferredSize());
		// room for two buttons a row: rows of 30 and 10 pixels
		panel.setSize(100, 200);
		assertEquals(new Dimension(40 + 5 + 40 + 10, 30 + 5 + 10 + 10), panel.getPreferredSize());
		// a hidden button takes no room
		panel.getComponent(2).setVisible(false);
		assertEquals(new Dimension(95, 40), panel.getPreferredSize());
	}
}
