package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.stage.FileChooser.ExtensionFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportRunTest {

	private static ChangeTask run(final RunOptions options) throws Exception {
		final ExportWorker worker = new ExportWorker(options);
		final CountDownLatch finished = new CountDownLatch(1);
		worker.whenFinished(finished::countDown);
		worker.execute();
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		return worker.getResult();
	}

	@Test
	void theFileOfARunBecomesARegisteredGroup(@TempDir final Path dir) throws Exception {
		final File model = Files.writeString(dir.resolve("Plant.OBJ"), "v 0 0 0\n").toFile();
		final RunOptions options = new RunOptions(null, model);
		assertEquals(RunMode.OBJ, options.getOutputFormat());
		final ChangeTask group = run(options);
		assertEquals(8L, group.getStats().get("size"));
		assertEquals(model.lastModified(), group.getLastModified());
		assertTrue(ItemActions2.isRegistered(group));
		assertEquals(group, ChangeTask.findByPath(group, model.toPath()));
	}

	@Test
	void aRunOverAMissingFileMakesNoGroup(@TempDir final Path dir) throws Exception {
		final RunOptions options = new RunOptions(null, dir.resolve("gone.rvm").toFile());
		assertEquals(RunMode.RVM, options.getOutputFormat());
		assertNull(run(options));
		options.setFile(dir.toFile());
		assertNull(options.getOutputFormat());
		assertNull(run(options));
	}

	@Test
	void theImportChooserSortsItsFiltersAndAddsNone() {
		final List<ExtensionFilter> filters = FileGroupType.GROUP.getFilters(false, false);
		ListSorter.sort(filters);
		assertEquals(List.of("*.msz, *.msz2, *.vsz, *.obj, *.rvm", "MSZ", "MSZ2", "OBJ", "RVM", "VSZ"),
				filters.stream().map(ExtensionFilter::getDescription).toList());
	}

	/** The filter kept from the last chooser is the entry of the same filter among the next chooser's new ones. */
	@Test
	void theKeptFilterIsFoundAgainAmongTheNextChoosersFilters() {
		final ExtensionFilter kept = FileGroupType.GROUP.getFilters(false, false).get(2);
		final List<ExtensionFilter> next = FileGroupType.GROUP.getFilters(false, false);
		assertSame(next.get(2), FileDialogs.entryLike(next, kept));
	}
}
