package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.DecimalFormatSymbols;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class SpinnerDigitTest {

	private static final char SEP = DecimalFormatSymbols.getInstance(LocaleBus.getCurrentLocale()).getDecimalSeparator();

	@Test
	void theDigitBeforeTheCaretGivesTheStepOfTheArrows() {
		final BoundEditor editor = new BoundEditor(null, new JLabel());
		editor.setText("1234" + SEP + "56 m");
		final int[] offsets = new int[8];
		for (int caret = 0; caret < offsets.length; caret++) {
			editor.setCaretPosition(caret);
			offsets[caret] = editor.getDigitOffset();
		}
		// the caret after the unit counts as at the end of the number
		assertEquals("[4, 3, 2, 1, 0, 0, -1, -2]", java.util.Arrays.toString(offsets));
		editor.setCaretPosition(9);
		assertEquals(-2, editor.getDigitOffset());
	}

	@Test
	void theCaretIsPutAtTheDigitOfAPowerOfTen() {
		final BoundEditor editor = new BoundEditor(null, new JLabel());
		editor.setText("1234" + SEP + "56 m");
		editor.moveCaret(2, 1);
		assertEquals(2, editor.getCaretPosition());
		assertEquals(2, editor.getDigitOffset());
		editor.moveCaret(-1, 1);
		assertEquals(6, editor.getCaretPosition());
		assertEquals(-1, editor.getDigitOffset());
		editor.moveCaret(0, 0);
		assertEquals(3, editor.getCaretPosition());
		editor.setText("7 m");
		editor.moveCaret(-2, 1);
		assertEquals(0, editor.getDigitOffset());
	}

	@Test
	void aStepKeepsTheUnitOfTheValue() {
		final BoundSpinnerModel model = new BoundSpinnerModel(null);
		assertNull(model.stepBy(1));
		model.setValue(new Threshold<Monitor>(AngleUnit.values()[0], 1.5));
		final Threshold<Monitor> next = model.stepBy(0.01);
		assertEquals(AngleUnit.values()[0], next.getUnit());
		assertEquals(1.51, next.doubleValue(), 1e-12);
		assertThrows(IllegalArgumentException.class, () -> model.setValue(1.5));
	}
}
