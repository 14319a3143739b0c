package unnamed;

import config.Preset;
import error.AngleRange;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The settings of an index builder's job: where the points come from and go to, how the tree is cut (the spacing of
 * the points and the points a node is wide), which points are kept, and the limits of memory and files.
 */
public class MemoryLimiter {

	/** The scans read already, the input folder, the output folder and the name of the job. */
	public List<ScanReader> files;
	public Path inputPath;
	public Path outputDir;
	public String label = "";
	public SourceMode mode = SourceMode.LOCATORS;
	public Date date = new Date();
	/** The horizontal and vertical angle the points are seen under, and the height offset. */
	public AngleRange angleRange = new AngleRange(0.0, 0.0);
	public double offset;
	public double scale = 1;
	public Preset preset = Preset.STANDARD;
	public FilterPointQuality filterMode = FilterPointQuality.THOROUGH;
	/** The spacing of the points kept, and the distance under which points count as one. */
	public float granularity = 0.003f;
	public float tolerance = 0.001f;
	public int maxLevel = 4;
	public int midLevel = 2;
	public int minLevel = 1;
	public boolean filterDuplicates = true;
	/** Nodes of up to this many points go to the data file, larger ones keep a file of their own. */
	public int maxMergedPoints = 200;
	public int pointsPerNode = 128;
	public boolean compress;
	public boolean compressSecondary;
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	/** Keeps the points of the job (those outside the clip volumes). */
	public Predicate<PointRecord> pointFilter;
	/** The box the tree is built in, when the user gives one. */
	public PointIndex<?> bounds;
	public PointFormat pointFormat = new OctreeLegacyFormat();
	public long maxFileSize = 2147483648L;
	public short sizeCode;
	public EncodingOptions format;
	public Consumer<String> output = s -> {
	};
	private int quality = 50;
	private String name = "";

	public static MemoryLimiter createDefault() {
		return new MemoryLimiter();
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(final int quality) {
		this.quality = quality;
	}

	public void setFormat(final EncodingOptions format) {
		this.format = format;
	}

	/** The points a node is wide. */
	public void setBlockSize(final int size) {
		pointsPerNode = size;
	}

	/** The name of the output, cut to the length. */
	public void setName(final String name, final int maxLength) {
		this.name = name == null ? "" : name.substring(0, Math.min(name.length(), Math.max(0, maxLength)));
	}

	public String getName() {
		return name;
	}
}
