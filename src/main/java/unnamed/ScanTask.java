package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A run of a converter window in the background: the scans (found in a folder that the user picks) that still need
 * converting are converted in the window's pool, while its bar shows the progress. For
 * the photo converter it is the scan of its source folder; for the progress window, the tiling of its images.
 */
public class ScanTask implements Runnable {

	private final Component parent;
	private final Supplier<File> chooser;
	private final BiConsumer<File, ArrayList<FileEntry2>> collector;
	private final JProgressBar bar;
	private final Consumer<String> status;
	private final ExecutorService executor;
	private final boolean confirm;
	private final Runnable scan;

	private ScanTask(final Component parent, final Supplier<File> chooser,
			final BiConsumer<File, ArrayList<FileEntry2>> collector, final JProgressBar bar, final Consumer<String> status,
			final ExecutorService executor, final boolean confirm) {
		this.parent = parent;
		this.chooser = chooser;
		this.collector = collector;
		this.bar = bar;
		this.status = status;
		this.executor = executor;
		this.confirm = confirm;
		this.scan = null;
	}

	public ScanTask(final ScanFrame owner, final JFrame frame) {
		this(frame, owner::chooseFile, owner::collectFiles, owner.progressBar, owner.statusLabel::setText,
				ScanFrame.executor, true);
	}

	public ScanTask(final ChooserFrame owner, final JFrame frame) {
		this(frame, owner::chooseFile, (dir, found) -> collectAll(dir, found), owner.progressBar,
				owner.statusLabel::setText, ChooserFrame.executor, true);
	}

	/** Adds an entry for each file below the folder that the chooser's filter keeps. */
	private static void collectAll(final File folder, final List<FileEntry2> out) {
		final File[] files = folder.listFiles(new SkipFilter());
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					collectAll(f, out);
				} else {
					out.add(new FileEntry2(f));
				}
			}
		}
	}

	public ScanTask(final ScanWindow owner, final JFrame frame) {
		this(frame, owner::chooseDirectory, owner::collectFiles, owner.progressBar, owner.statusLabel::setText,
				ScanWindow.executor, true);
	}

	/** The progress window's run: its images are cut into tiles (see {@link TileWorker}). */
	public ScanTask(final ProgressWindow2 owner, final List<ImageFile> images) {
		this.parent = owner.frame;
		this.chooser = null;
		this.collector = null;
		this.bar = owner.progressBar;
		this.status = owner::setStatus;
		this.executor = ProgressWindow2.executor;
		this.confirm = false;
		this.scan = new TileWorker(owner, images);
	}

	/** The scan of the photo converter's folder: the scans it holds, after the layout, go into found. */
	public ScanTask(final PhotoConverter owner, final File folder, final ArrayList<Document2> found,
			final PhotoLayout format) {
		this.parent = owner;
		this.chooser = null;
		this.collector = null;
		this.bar = owner.progressBar;
		this.status = owner::log;
		this.executor = PhotoConverter.executor;
		this.confirm = false;
		this.scan = () -> {
			final List<File> files = new ArrayList<>();
			collect(folder, format == PhotoLayout.FLAT ? 0 : format == PhotoLayout.FOLDERS ? 1 : 2, files);
			files.forEach(f -> found.add(new Document2(f.toPath(), owner)));
			SwingUtilities.invokeLater(() -> {
				owner.busy = false;
				owner.onScanFinished(found, folder);
				owner.log(folder + ": " + found.size());
			});
		};
	}

	/** The image files of the folder (depth 0), or its subfolders at that depth. */
	private static void collect(final File folder, final int depth, final List<File> out) {
		final File[] files = folder == null ? null : folder.listFiles(new ImageFileFilter());
		if (files == null) {
			return;
		}
		for (final File f : files) {
			if (depth == 0 && f.isFile()) {
				out.add(f);
			} else if (depth == 1 && f.isDirectory()) {
				out.add(f);
			} else if (depth > 1 && f.isDirectory()) {
				collect(f, depth - 1, out);
			}
		}
	}

	private void setProgress(final float fraction) {
		if (bar != null) {
			bar.setValue(Math.round(fraction * bar.getMaximum()));
		}
	}

	@Override
	public void run() {
		if (scan != null) {
			scan.run();
			return;
		}
		setProgress(0);
		final File dir = chooser.get();
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		final ArrayList<FileEntry2> entries = new ArrayList<>();
		collector.accept(dir, entries);
		entries.forEach(FileEntry2::analyze);
		entries.removeIf(e -> !e.applicable);
		final int total = entries.size();
		status.accept("0 / " + total);
		if (total == 0 || confirm && JOptionPane.showConfirmDialog(parent, "Convert " + total + "?", "",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		final List<Future<?>> futures = new ArrayList<>();
		entries.forEach(e -> futures.add(executor.submit(e::process)));
		while (true) {
			futures.removeIf(Future::isDone);
			final int done = total - futures.size();
			status.accept(done + " / " + total);
			setProgress((float) done / total);
			if (futures.isEmpty()) {
				return;
			}
			try {
				Thread.sleep(500);
			} catch (final InterruptedException ex) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
