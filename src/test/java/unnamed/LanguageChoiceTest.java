package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class LanguageChoiceTest {

	@Test
	void englishIsOfferedUnderItsOwnNameAndChosenByItsCode() {
		final LanguageBox box = new LanguageBox();
		int english = -1;
		for (int i = 0; i < box.getItemCount(); i++) {
			if (box.getItemAt(i)[2].equals("en")) {
				english = i;
			}
		}
		assertArrayEquals(new String[] { "English", "English", "en" }, box.getItemAt(english));
		box.setSelectedIndex(-1);
		box.setSelectedLocale("xx");
		assertEquals(-1, box.getSelectedIndex());
		box.setSelectedLocale("en");
		assertEquals(english, box.getSelectedIndex());
		final Component cell = box.getRenderer().getListCellRendererComponent(new JList<>(), box.getItemAt(english), 0,
				false, false);
		assertEquals("English", ((JLabel) cell).getText());
	}
}
