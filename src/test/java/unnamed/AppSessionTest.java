package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AppSessionTest {

	@Test
	void onlyPathsInTheUsersFolderAreShownWithTilde() {
		final String home = System.getProperty("user.home");
		final AppSession session = new AppSession();
		assertEquals("~" + File.separator + "x", session.toDisplayText(Path.of(home, "x")));
		final Path sibling = Path.of(home + "2", "x");
		assertEquals(sibling.toString(), session.toDisplayText(sibling));
	}
}
