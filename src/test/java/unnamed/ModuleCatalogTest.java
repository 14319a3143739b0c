package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModuleCatalogTest {

	@Test
	void readsEachModuleFromItsChildElementsInOrder(@TempDir final Path dir) throws Exception {
		final Path file = dir.resolve("modules.xml");
		Files.writeString(file, "<catalog>\n"
				+ " <module name=\"Scanner\"><code>scan</code><group>tools</group><folder></folder><on>false</on>"
				+ "<root>/opt/app</root><date>2024-03-05T10:20:30</date></module>\n"
				+ " <module><code>view</code><group>base</group><folder>/srv/view</folder></module>\n"
				+ "</catalog>");
		final List<ProjectInfo> modules = ProjectInfo.loadFromFile(file.toFile(), null);
		assertEquals(2, modules.size());
		final ProjectInfo scan = modules.get(0);
		assertEquals("scan", scan.getCode());
		assertEquals("Scanner", scan.getName());
		assertEquals("tools", scan.getGroup());
		assertFalse(scan.isEnabled());
		// without a folder of its own a module works in the folder of its code under its root
		assertEquals(Paths.get("/opt/app", "scan"), scan.getDirectory());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2024-03-05T10:20:30"), scan.getDate());
		final ProjectInfo view = modules.get(1);
		assertEquals("view", view.getName());
		assertTrue(view.isEnabled());
		assertEquals(Paths.get("/srv/view"), view.getDirectory());
		assertEquals("view", view.getQualifiedName());
	}
}
