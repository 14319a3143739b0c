package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Scans the input folder of a converter window in the background: the point files of its scans (pts, xyz, txt) are
 * the items of the job, the E57 files its scan files; the bytes of all of them are the space the output needs. Then
 * the window is told what was found.
 */
public class FileLoader2 {

	private final JLabel status;
	private final ProgressBar gauge;
	private final Found found;
	private final List<ImageFile> items = new ArrayList<>();
	private final List<File> scans = new ArrayList<>();
	private long bytes;

	/** What a window does with the result. */
	@FunctionalInterface
	private interface Found {
		void accept(FileLoader2 loader);
	}

	public FileLoader2(final ConverterWindow window, final File input, final JLabel status, final ProgressBar gauge) {
		this(status, gauge, l -> {
			window.inputRequiredBytes = l.bytes;
			window.backupRequiredBytes = l.bytes;
			window.hasFileInput = !l.items.isEmpty();
			window.inputFiles = l.scans;
			window.resultPanel.setVisible(true);
			if (l.scans.isEmpty()) {
				window.updateStatusText();
			} else {
				window.loadFileList(l.scans);
			}
			window.validatePaths();
		});
	}

	public FileLoader2(final MainFrame2 frame, final File input, final JLabel status, final ProgressBar gauge) {
		this(status, gauge, l -> {
			frame.outputFreeSpace = l.bytes;
			frame.backupFreeSpace = l.bytes;
			frame.hasScanResult = !l.items.isEmpty();
			frame.selectedFiles = l.scans;
			frame.checkboxesPanel.setVisible(true);
			if (l.scans.isEmpty()) {
				frame.updateStatus();
			} else {
				frame.prepareFiles(l.scans);
			}
			frame.validateOutput();
		});
	}

	private FileLoader2(final JLabel status, final ProgressBar gauge, final Found found) {
		this.status = status;
		this.gauge = gauge;
		this.found = found;
	}

	/** Scans the folder (or the file) in the background. */
	public void load(final File input) {
		status.setForeground(Color.ORANGE);
		status.setText("...");
		gauge.setVisible(true);
		new Thread(() -> {
			try (Stream<Path> files = Files.walk(input.toPath())) {
				files.filter(Files::isRegularFile).sorted().forEach(this::take);
			} catch (final IOException | UncheckedIOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
			SwingUtilities.invokeLater(() -> {
				gauge.setVisible(false);
				found.accept(this);
			});
		}, "input scan").start();
	}

	private void take(final Path file) {
		final String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
		if (name.endsWith(".e57")) {
			scans.add(file.toFile());
		} else if (name.endsWith(".pts") || name.endsWith(".xyz") || name.endsWith(".txt")) {
			items.add(new ImageFile(file));
		} else {
			return;
		}
		bytes += file.toFile().length();
	}

	/** The point files found. */
	public List<ImageFile> getItems() {
		return items;
	}

	public List<Document2> getEntries() {
		return Collections.unmodifiableList(items);
	}
}
