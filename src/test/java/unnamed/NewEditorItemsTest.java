package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class NewEditorItemsTest {

	@Test
	void aNewRouteScenarioAndSceneAreFreshAndUnfiled() {
		final Project project = new Project(null, null, false, false, false, null);
		project.addRoute(new GroupLayer("first"));
		assertFalse(project.getRoutes().contains(project.getDefaultRoute()));
		final Workspace2 workspace = new Workspace2(null);
		workspace.addPreset(new Preset("first"));
		assertFalse(workspace.getPresets().contains(workspace.getDefaultPreset()));
		final Project3 scenes = new Project3(null);
		scenes.addDataset(new Dataset("first"));
		assertFalse(scenes.getDatasets().contains(scenes.getDefaultDataset()));
		assertEquals("first", scenes.getActiveDataset().getName());
	}
}
