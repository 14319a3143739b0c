package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Vector33;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class PositionInputTest {

	@Test
	void thePositionTypedIsReadWithBrokenFieldsAsZero() {
		final PositionChooser input = new PositionChooser(new Messages("Position"), true, ValueType.POSITION3,
				ItemState2.ENABLED, null);
		input.setPosition(new Vector33(1.5, -2, 3));
		assertEquals(new Vector33(1.5, -2, 3), input.getValue());
		((JTextField) input.getComponent(2)).setText(" x ");
		assertEquals(new Vector33(1.5, 0, 3), input.getValue());
		assertTrue(((JTextField) input.getComponent(1)).isEditable());
		final PositionChooser shown = new PositionChooser(new Messages("Position"), true, ValueType.POSITION3,
				ItemState2.READ_ONLY, null);
		assertFalse(((JTextField) shown.getComponent(1)).isEditable());
	}

	@Test
	void aDirectionIsKeptAndTold() {
		final PositionChooser input = new PositionChooser(new Messages("Axis"), true, ValueType.POSITION3,
				ItemState2.ENABLED, null);
		final List<Object> told = new ArrayList<>();
		input.addPropertyChangeListener("value", e -> told.add(e.getNewValue()));
		input.setAxisValue(Axes.DIR3, new Vector3d(0, 0, 1), true);
		assertEquals(new Vector3d(0, 0, 1), input.direction);
		assertEquals(List.of(new Vector33(0, 0, 1)), told);
		input.setAxisValue(null, new Vector3d(5, 5, 5), false);
		assertEquals(new Vector3d(0, 0, 1), input.direction);
		assertEquals(1, told.size());
	}
}
