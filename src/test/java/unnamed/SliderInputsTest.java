package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class SliderInputsTest {

	@Test
	void theInputsShowASliderAndTakeBackWhatCanBeReadKeepingTheRest() {
		final JPanel panel = new JPanel();
		final InputField field = TimeFormat.createInputField(panel, "A", 0, "", "", "", true, true);
		assertEquals(4, panel.getComponentCount());
		final SliderSpec spec = new SliderSpec();
		spec.min = -2.5;
		TimeFormat.bind(spec, field);
		assertEquals("-2.500", field.minField.getText());
		assertEquals("100.000", field.maxField.getText());
		field.enabled.setSelected(false);
		field.minField.setText(" 1.25 ");
		field.maxField.setText("ten");
		TimeFormat.readInto(field, spec);
		assertFalse(spec.enabled);
		assertEquals(1.25, spec.min, 0);
		assertEquals(100, spec.max, 0);
		assertEquals(10, spec.step, 0);
	}
}
