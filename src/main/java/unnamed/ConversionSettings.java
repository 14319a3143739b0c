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

	/** Limits the conversion to the box of the region; a region without a box takes every point. */
	public void setBounds(final Shape2 region) {
		bounds = null;
		final Builder box = region != null ? region.getBuilder() : null;
		if (Builder.isValid(box)) {
			final PointIndex<Object> index = new PointIndex<>();
			index.include(box.getMin());
			index.include(box.getMax());
			bounds = index;
		}
	}
}
