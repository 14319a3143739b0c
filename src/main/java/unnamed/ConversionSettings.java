package unnamed;

import java.util.List;

/** The settings of a point cloud conversion: those of the index builder, and what the converter adds to them. */
public class ConversionSettings extends MemoryLimiter {

	public String sourceName = "";
	/** The number of output files a part holds. */
	public int partSize = 1;
	public ParseState parseState = ParseState.UNDEFINED;
	/** The scan files read, when the input is a paged scan file. */
	public List<InputFile> inputFiles;
	public boolean strict;
	public PointWriter.Factory options = PointWriter::createDefault;

	public static ConversionSettings defaults() {
		return new ConversionSettings();
	}

	/** Limits the conversion to the box; an undefined box takes every point. */
	public void setBounds(final Bounds2 box) {
		bounds = null;
		if (Bounds2.isValid(box)) {
			final PointIndex<Object> index = new PointIndex<>();
			index.include(box.getMin().toVector3());
			index.include(box.getMax().toVector3());
			bounds = index;
		}
	}
}
