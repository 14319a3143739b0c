package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

/**
 * The work of a benchmark run on one panorama of the input folder: the panorama is turned about its vertical axis by
 * the angle of the run (its columns shifted round) and written under its name to the output folder.
 */
public class ImageTask {

	private final ImageFile image;
	private final PathArgParser run;
	private double angle;
	private BufferedImage result;

	public ImageTask(final ImageFile image, final PathArgParser run) {
		this.image = image;
		this.run = run;
		this.angle = run.angle;
	}

	/**
	 * The panoramas of the input folder of the run, by whether they are new: true for those the output folder has
	 * no file of yet, false for those it has.
	 */
	public static Map<Boolean, List<ImageTask>> partition(final PathArgParser run) {
		final File[] files = run.inputPath.toFile().listFiles(f -> f.isFile() && new ImageFileFilter().accept(f));
		final Map<Boolean, List<ImageTask>> tasks = new HashMap<>();
		tasks.put(true, new ArrayList<>());
		tasks.put(false, new ArrayList<>());
		for (final File f : Arrays.stream(files == null ? new File[0] : files).sorted().toList()) {
			final ImageTask t = new ImageTask(new ImageFile(f.toPath()), run);
			tasks.get(!Files.exists(t.target(run))).add(t);
		}
		return tasks;
	}

	public ImageFile getImageFile() {
		return image;
	}

	public ImageFile getItem() {
		return image;
	}

	public void setAngle(final double angle) {
		this.angle = angle;
	}

	/** Turns the panorama by the angle (not at all without one); false when the file cannot be read. */
	public boolean execute(final PathArgParser run) throws IOException {
		final double turn = Double.isNaN(angle) || angle == PathArgParser.NO_ANGLE ? 0 : angle;
		final BufferedImage in = ImageIO.read(image.getPath().toFile());
		if (in == null) {
			return false;
		}
		final int w = in.getWidth();
		final int shift = Math.floorMod((int) Math.round(turn / (2 * Math.PI) * w), w);
		result = new BufferedImage(w, in.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < in.getHeight(); y++) {
			for (int x = 0; x < w; x++) {
				result.setRGB((x + shift) % w, y, in.getRGB(x, y));
			}
		}
		return true;
	}

	/** Writes the turned panorama to the output folder; a file it replaces goes to the backup folder when there is one. */
	public void save(final PathArgParser run) throws IOException {
		final Path target = target(run);
		if (Files.exists(target) && run.backupPath != null) {
			Files.createDirectories(run.backupPath);
			Files.move(target, run.backupPath.resolve(target.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		final BufferedImage out = result != null ? result : ImageIO.read(image.getPath().toFile());
		final String ext = FilenameUtils.getExtension(target.toString());
		if (out == null || !ImageIO.write(out, ext.isEmpty() ? "png" : ext, target.toFile())) {
			throw new IOException("cannot write " + target);
		}
	}

	/**
	 * Whether the panorama (as turned, else as read) shows what the panorama of its name in the reference folder
	 * shows: their pixels differ by no more than the threshold of the run on average (0 to 1); a panorama that cannot
	 * be read differs in none. The reference then stands as the result.
	 */
	public boolean matchesReference() throws IOException {
		if (run.referencePath == null) {
			return false;
		}
		final BufferedImage ref = ImageIO.read(run.referencePath.resolve(image.getPath().getFileName()).toFile());
		final BufferedImage read = result != null ? result : ImageIO.read(image.getPath().toFile());
		final BufferedImage own = read != null ? read : ref;
		if (ref == null || own == null || ref.getWidth() != own.getWidth() || ref.getHeight() != own.getHeight()) {
			return false;
		}
		double diff = 0;
		for (int y = 0; y < ref.getHeight(); y++) {
			for (int x = 0; x < ref.getWidth(); x++) {
				final int a = ref.getRGB(x, y);
				final int b = own.getRGB(x, y);
				for (int s = 0; s < 24; s += 8) {
					diff += Math.abs(((a >> s) & 0xff) - ((b >> s) & 0xff)) / 255.0;
				}
			}
		}
		if (diff / (3.0 * ref.getWidth() * ref.getHeight()) > run.threshold) {
			return false;
		}
		result = ref;
		return true;
	}

	private Path target(final PathArgParser run) {
		return run.outputPath.resolve(image.getPath().getFileName());
	}
}
