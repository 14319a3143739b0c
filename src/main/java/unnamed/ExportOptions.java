package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class ExportOptions {
	public Path sourcePath;
	public Path targetPath = null;

	public boolean includeHidden = true;
	public boolean includeLabels = true;
	public int maxDepth = Integer.MAX_VALUE - 1;

	public boolean enabled = false;
	public boolean append = false;
	public boolean overwrite = false;
	public boolean verbose = false;
	/** For a report of entries: whether it is detailed, the folder it was made from, and its filter texts. */
	public boolean detailed = false;
	public Path source;
	public List<String> texts = new java.util.ArrayList<>();

	public Map<String, List<PageItem>> pageMap;
	public RefactorOptions pageSettings;
	public Color lineColor;

	public File outputFile;
	public Printer printer;
	public DrawableNode rootNode;

	/**
	 * Creates a shallow copy that shares the referenced objects of {@code other}.
	 * @param other ExportOptions instance to copy
	 */
	public ExportOptions(ExportOptions other) {
		this.enabled = other.enabled;
		this.pageSettings = other.pageSettings;
		this.lineColor = other.lineColor;
		this.printer = other.printer;
		this.sourcePath = other.sourcePath;
		this.targetPath = other.targetPath;
		this.pageMap = other.pageMap;
		this.includeHidden = other.includeHidden;
		this.includeLabels = other.includeLabels;
		this.outputFile = other.outputFile;
		this.rootNode = other.rootNode;
		this.maxDepth = other.maxDepth;
		this.append = other.append;
		this.overwrite = other.overwrite;
		this.verbose = other.verbose;
		this.detailed = other.detailed;
		this.source = other.source;
		this.texts = other.texts;
	}

	public ExportOptions() {
	}

}
