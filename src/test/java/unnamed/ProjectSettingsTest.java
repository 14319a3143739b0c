package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectSettingsTest {

	@TempDir
	Path dir;

	@Test
	void aProjectGetsAnIdOnItsFirstReadingAndKeepsIt() {
		final Path project = dir.resolve("site");
		assertNull(AppSettings3.load(project, false));
		final ProjectSettings first = (ProjectSettings) AppSettings3.load(project, true);
		assertFalse(first.getId().isEmpty());
		assertTrue(Files.isRegularFile(project.resolve(AppSettings3.FORMAT)));
		assertEquals(first.getId(), AppSettings3.load(project, false).getId());
		assertTrue(first.getSecurity().isAllowed("anyone"));
		assertFalse(first.isProtected());
	}

	@Test
	void aProjectFileOrAFolderHoldingItsProjectFileOpensAsItsProject() throws Exception {
		final Path site = Files.createDirectories(dir.resolve("site"));
		final Path projectFile = Files.writeString(site.resolve("site.prj"), "");
		assertEquals(site, AppSettings3.load(site, false).getRootPath());
		assertEquals(site, AppSettings3.load(projectFile, true).getRootPath());
	}

	@Test
	void openExistingProjectAcceptsAFolderHoldingOnlyItsProjectFile() throws Exception {
		final Path site = Files.createDirectories(dir.resolve("P"));
		Files.writeString(site.resolve("P.msp"), "");
		assertEquals(site, Project.read(site, AppSettings3.class, AppSettings3.FORMAT).getRootPath());
	}

	@Test
	void theNamedUsersAloneMayOpenAProtectedProject() throws Exception {
		Files.writeString(dir.resolve(AppSettings3.FORMAT), "id=p1\nusers=Anna, bob,\ndrives=D:,E:\nprotected=true\n");
		final ProjectSettings settings = (ProjectSettings) AppSettings3.load(dir, false);
		assertEquals("p1", settings.getId());
		assertTrue(settings.getSecurity().isAllowed("ANNA"));
		assertTrue(settings.getSecurity().isAllowed("bob"));
		assertFalse(settings.getSecurity().isAllowed("carl"));
		assertFalse(settings.getSecurity().isAllowed(null));
		assertEquals(List.of("D:", "E:"), settings.getSecurity().getDrives());
		assertTrue(settings.isProtected());
		assertFalse(settings.isReadProtected());
	}

	@Test
	void theTooltipOfAProjectShowsItsNameAndDescriptionAsText() throws Exception {
		Files.writeString(dir.resolve(AppSettings3.FORMAT), "id=p2\nname=Hall <A&B>\ndescription=two > one\n");
		assertEquals("<html><b>Hall &lt;A&amp;B&gt;</b><br>two &gt; one</html>",
				ProjectTooltips.describe(AppSettings3.load(dir, false)));
		assertEquals("", ProjectTooltips.describe((AppSettings3) null));
	}
}
