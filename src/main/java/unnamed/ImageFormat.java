package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

/** The image file formats the program reads and writes, with their extensions and ImageIO names. */
public enum ImageFormat {
	PNG("png", "png"),
	JPG("jpg", "jpeg", "jpeg", "jpe"),
	BMP("bmp", "bmp"),
	GIF("gif", "gif"),
	TIFF("tif", "tiff", "tiff"),
	WBMP("wbmp", "wbmp"),
	UNKNOWN("", "");

	/** The format images are stored in unless another is asked for. */
	public static final ImageFormat DEFAULT = JPG;
	/** The six formats in the order the converter offers them. */
	public static final ImageFormat FIRST = PNG;
	public static final ImageFormat THIRD = BMP;
	public static final ImageFormat FOURTH = GIF;
	public static final ImageFormat FIFTH = TIFF;
	public static final ImageFormat SIXTH = WBMP;
	/** The formats a project keeps its images in, after the primary one. */
	public static final ImageFormat secondary = PNG;
	public static final ImageFormat tertiary = BMP;
	public static final ImageFormat quaternary = GIF;
	public static final ImageFormat quinary = TIFF;

	private final String ext;
	private final String ioName;
	private final String[] aliases;

	ImageFormat(final String ext, final String ioName, final String... aliases) {
		this.ext = ext;
		this.ioName = ioName;
		this.aliases = aliases;
	}

	public static ImageFormat primary() {
		return DEFAULT;
	}

	/** The extension with its dot, e.g. ".png". */
	public String extension() {
		return this == UNKNOWN ? "" : "." + ext;
	}

	public String getExtension() {
		return extension();
	}

	public String b() {
		return extension();
	}

	/** The name ImageIO knows the format by. */
	public String formatName() {
		return ioName;
	}

	public String getName() {
		return ioName;
	}

	private boolean matches(final String name) {
		if (this == UNKNOWN || name == null) {
			return false;
		}
		String n = name.toLowerCase(Locale.ROOT);
		if (n.startsWith("image/")) {
			n = n.substring(6);
		}
		if (n.equals(ext) || n.equals(ioName)) {
			return true;
		}
		for (String a : aliases) {
			if (n.equals(a)) {
				return true;
			}
		}
		return false;
	}

	/** The format of a file name's extension, or of a bare format name; UNKNOWN when none fits. */
	public static ImageFormat fromName(final String name) {
		if (name == null) {
			return UNKNOWN;
		}
		String ext = FilenameUtils.getExtension(name);
		String key = ext.isEmpty() ? name.trim() : ext;
		for (ImageFormat f : values()) {
			if (f.matches(key)) {
				return f;
			}
		}
		return UNKNOWN;
	}

	public static ImageFormat fromFile(final File file) {
		return file == null ? UNKNOWN : fromName(file.getName());
	}

	public static ImageFormat forFile(final File file) {
		return fromFile(file);
	}

	/** The format named by an attribute (a format name, extension or MIME type). */
	public static ImageFormat fromAttribute(final Object attribute) {
		return attribute == null ? UNKNOWN : fromName(attribute.toString());
	}

	/** The format of the file's content when it can be read, else of its name. */
	public static ImageFormat detect(final File file) {
		if (file != null && file.isFile()) {
			try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
				Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
				if (readers != null && readers.hasNext()) {
					ImageFormat f = fromName(readers.next().getFormatName());
					if (f != UNKNOWN) {
						return f;
					}
				}
			} catch (IOException ex) {
				// fall back on the name
			}
		}
		return fromFile(file);
	}

	/** The name with this format's extension; an old extension is replaced when asked. */
	public String toFileName(final String name, final boolean replace) {
		String base = replace ? FilenameUtils.removeExtension(name) : name;
		return matches(FilenameUtils.getExtension(base)) ? base : base + extension();
	}

	public String fileName(final String name, final boolean replace) {
		return toFileName(name, replace);
	}

	/** The file beside the given one in this format; its extension is replaced, or added when not. */
	public File targetFile(final File file, final boolean replace) {
		return new File(file.getParentFile(), toFileName(file.getName(), replace));
	}

	/** BMP, GIF, TIFF and WBMP convert to PNG; PNG and JPG convert to each other. */
	public boolean hasPrimaryTarget() {
		return this != PNG && this != JPG && this != UNKNOWN;
	}

	public ImageFormat primaryTarget() {
		return PNG;
	}

	public ImageFormat secondaryTarget() {
		return this == JPG ? PNG : JPG;
	}

	public FileFilter toFilter() {
		String[] exts = new String[aliases.length + 1];
		exts[0] = ext;
		System.arraycopy(aliases, 0, exts, 1, aliases.length);
		return new FileNameExtensionFilter(ioName.toUpperCase(Locale.ROOT), exts);
	}
}
