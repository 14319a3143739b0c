package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import unnamed.MouseSetting;

class MouseBindingTest {

	@Test
	void aBindingIsReadAsButtonAndHeldKeysAndWrittenInTheirOrder() {
		final FeatureType binding = new FeatureType(MouseSetting.MOUSE_BUTTON_ROTATE, "LEFT");
		assertTrue(binding.parse(" middle + alt+Shift+unknown "));
		assertEquals(2, binding.getMode());
		assertTrue(binding.isFirstOption());
		assertTrue(binding.isThirdOption());
		assertEquals("MIDDLE+SHIFT+ALT", binding.format());
		// a text naming no button leaves the binding as it was
		assertFalse(binding.parse("CTRL+LEFT"));
		assertFalse(binding.parse(" "));
		assertEquals("MIDDLE+SHIFT+ALT", binding.format());
		assertTrue(binding.parse("RIGHT"));
		assertEquals("RIGHT", binding.format());
	}

	@Test
	void aButtonOutOfRangeIsClampedOnlyWhenAsked() {
		final FeatureType binding = new FeatureType(MouseSetting.MOUSE_BUTTON_ROTATE, "LEFT");
		binding.parse("LEFT");
		binding.setMode(9, false, false);
		assertEquals(1, binding.getMode());
		binding.setMode(9, true, false);
		assertEquals("BUTTON6", binding.format());
		binding.setMode(-2, true, false);
		assertEquals(0, binding.getMode());
	}
}
