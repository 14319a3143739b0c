package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelperInstallTest {

	@Test
	void aFolderIsMadeReadyThenMarkedByTheDeploymentAndFoundUpToDate(@TempDir final Path dir) throws Exception {
		final Installer installer = Installer.getInstance();
		final Path tools = dir.resolve("tools");
		assertEquals(InstallStatus.SUCCESS, installer.prepare(tools.toFile()));
		assertTrue(Files.isDirectory(tools));
		installer.deploy(tools);
		assertTrue(Files.readString(tools.resolve(Installer.FILE_NAME)).startsWith("version="));
		assertEquals(tools.toFile(), installer.getTarget());
		assertEquals(InstallStatus.UP_TO_DATE, installer.prepare(tools.toFile()));
		final Path blocked = Files.writeString(dir.resolve("blocked"), "");
		assertEquals(InstallStatus.FAILED, installer.prepare(blocked.resolve("sub").toFile()));
		assertEquals(InstallStatus.FAILED, installer.prepare(null));
	}
}
