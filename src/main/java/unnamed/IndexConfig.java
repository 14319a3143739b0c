package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import geometry.Range;
import image.ColorMode;
import image.ColorSampler;

/** The settings of a run of the point indexer (see {@link Indexer}). */
public class IndexConfig {

	public String name = "";
	/** Where the sources are found, and the folder the index is written to. */
	public Path sourceDir;
	public Path targetDir;
	/** The source files, when the scan mode takes them from here. */
	public List<SourceEntry> sources = new ArrayList<>();
	public ScanMode scanMode = ScanMode.PTS;
	public ChunkSize chunkSize = ChunkSize.XYZ_RGB;
	/** The box of the points, or an empty one to have it measured. */
	public Builder bounds = new Builder();
	public int radius;
	public Range range;
	public double minValue;
	public ColorMode colorMode = ColorMode.DEFAULT;
	public ColorSampler sampler = ColorSampler.octreeFilterPointQuality;
	public int pointsPerNode = 200;
	public float pointResolution = 0.003f;
	public float minSpacing = 0.001f;
	public boolean filtering = true;
	public int filterLevels = 4;
	public int filterStep = 2;
	public int filterOffset = 1;
	/** Nodes ranked above this limit are written to files of their own. */
	public int blockLimit = 200;
	/** The largest size (bytes) that the data file may reach. */
	public long capacity = Long.MAX_VALUE;
	public boolean compact = true;
	public int maxWorkers = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	public Predicate<Node2> nodeFilter = node -> true;
	public Date date = new Date();
	public Consumer<String> logger = System.out::println;

	public void setRadius(final int radius) {
		this.radius = radius;
	}
}
