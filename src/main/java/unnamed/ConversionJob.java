package unnamed;

import java.nio.file.Path;

/** The index a conversion job builds into its output folder (see {@link JobBuilder}). */
public class ConversionJob<T> extends JobBuilder<T> {

	public ConversionJob(final Class<T> type, final Path folder) {
		super(type, folder);
	}

	/** A converter of the job's type, made by its constructor without arguments. */
	public T getConverter() throws java.io.IOException {
		try {
			return getRecordType().getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException e) {
			throw new java.io.IOException(e);
		}
	}

	/** Adds the attributes the grid enumerator of the type needs: the point's place in the scan grid (none for 0). */
	public static void applyOptions(final PointSchema layout, final int gridEnumeratorType) {
		if (gridEnumeratorType != 0) {
			layout.addAttribute(new AttributeDescriptor(AttributeKind.SOURCE_ID, 4, ValueType2.UNSIGNED, Encoding.DEFAULT,
					"grid" + gridEnumeratorType));
		}
	}
}
