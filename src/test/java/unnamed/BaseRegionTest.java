package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BaseRegionTest {

	@Test
	void aPropertyClearedThroughItsOptionGivesNoPriority() {
		final BaseRegion region = new BaseRegion() {
		};
		final OptionItem level = () -> "LEVEL_A";
		region.setProperty(level, null, false);
		assertEquals(1, region.priorityOf(Designation.withPrefix("LEVEL")));
		region.setProperty(level, "3", false);
		assertEquals(3, region.priorityOf(Designation.withPrefix("LEVEL")));
	}
}
