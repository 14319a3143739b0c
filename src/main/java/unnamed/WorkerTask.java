package unnamed;

import imaging.Flag;
import imaging.ImageHandle;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/** Runs a mode of the image batch on its projects, on the given number of threads, and shows the progress. */
public class WorkerTask implements Runnable {

	private final BatchWindow frame;
	private final int threads;
	private final BatchMode mode;
	private final List<LayoutExporter> projects;

	public WorkerTask(final BatchWindow frame, final int threads, final BatchMode mode,
			final List<LayoutExporter> projects) {
		this.frame = frame;
		this.threads = Math.max(threads, 1);
		this.mode = mode;
		this.projects = projects == null ? List.of() : projects;
	}

	@Override
	public void run() {
		final AtomicInteger done = new AtomicInteger();
		SwingUtilities.invokeLater(() -> {
			frame.getStartButton().setEnabled(false);
			frame.getProgressBar().setMaximum(projects.size());
			frame.getProgressBar().setValue(0);
		});
		final ExecutorService pool = Executors.newFixedThreadPool(threads);
		for (final LayoutExporter project : projects) {
			pool.submit(() -> {
				try {
					process(project);
				} catch (final Throwable e) {
					frame.logError(e);
				}
				final int n = done.incrementAndGet();
				SwingUtilities.invokeLater(() -> {
					frame.getProgressBar().setValue(n);
					frame.getProgressLabel().setText(n + " / " + projects.size());
				});
			});
		}
		pool.shutdown();
		try {
			pool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		SwingUtilities.invokeLater(() -> frame.getStartButton().setEnabled(frame.canStart()));
	}

	private void process(final LayoutExporter project) throws IOException {
		project.begin();
		try {
			switch (mode) {
			case ADJUST -> project.generateSplitLayout();
			case REINIT -> project.deleteTempFiles();
			case CORRECT -> {
				project.deleteTempFiles();
				project.generateSplitLayout();
			}
			case ROTATE -> rotate(project.project.getImage(ImageSlot.DESTINATION, Flag.PRELOAD));
			}
		} finally {
			project.finish();
		}
	}

	/** Turns the output image a quarter clockwise and writes it back. */
	private static void rotate(final ImageHandle handle) throws IOException {
		final BufferedImage image = handle.getImage();
		if (image == null) {
			return;
		}
		final BufferedImage turned = new BufferedImage(image.getHeight(), image.getWidth(),
				image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = turned.createGraphics();
		g.translate(image.getHeight(), 0);
		g.rotate(Math.PI / 2);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		final String name = handle.getPath().getFileName().toString();
		final String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		ImageIO.write(turned, format, handle.getPath().toFile());
		handle.setImage(turned);
	}
}
