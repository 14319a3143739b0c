package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProjectTest {

	@Test
	void removingAPresetWithItsChildrenLeavesNoneOfThemCurrent() {
		final Project project = new Project(null, null, false, false, false, null);
		final Preset parent = new Preset("parent");
		final Preset child = new Preset("child");
		project.addPreset(parent);
		project.addPreset(child, parent, null);
		assertEquals(child, project.getCurrentPreset());
		project.remove(parent, true);
		assertEquals(List.of(), project.getPresets());
		assertNull(project.getCurrentPreset());
	}
}
