package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A batch of points read from a file, column by column: each column holds one value (x, y, z, intensity,
 * colours...) of every point, by name. As points it gives x, y and z, with the columns "index" and "layer" when
 * there are such (else the row and layer 0).
 */
public class SampleBatch implements SampleNode, Iterable<DepthKey> {
	/** The number of points of the batch. */
	public final int size;
	private final Map<String, double[]> columns;
	private final List<String> names;

	public SampleBatch(final int size, final Map<String, double[]> columns) {
		this.size = size;
		this.columns = new LinkedHashMap<>(columns);
		this.names = new ArrayList<>(columns.keySet());
	}

	/** The value of column name for point i; 0 when the batch has no such column. */
	public Number getByName(final int i, final String name) {
		final double[] c = columns.get(name);
		return c == null ? 0.0 : c[i];
	}

	/** The value of an attribute (a column's name or its number) for point i. */
	public Number get(final int i, final Object attribute) {
		if (attribute instanceof Number n) {
			final int k = n.intValue();
			return k >= 0 && k < names.size() ? getByName(i, names.get(k)) : 0.0;
		}
		return getByName(i, String.valueOf(attribute));
	}

	@Override
	public long getPointCount() {
		return size;
	}

	/** Frees the columns once the batch was used. */
	public void release() {
		columns.clear();
	}

	@Override
	public Iterator<DepthKey> iterator() {
		return new Iterator<>() {
			private int row;

			@Override
			public boolean hasNext() {
				return row < size && columns.containsKey("x");
			}

			@Override
			public DepthKey next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				final int i = row++;
				final float x = getByName(i, "x").floatValue();
				final float y = getByName(i, "y").floatValue();
				final float z = getByName(i, "z").floatValue();
				final int index = columns.containsKey("index") ? getByName(i, "index").intValue() : i;
				final int layer = getByName(i, "layer").intValue();
				return new DepthKey() {
					@Override
					public float getX() {
						return x;
					}

					@Override
					public float getY() {
						return y;
					}

					@Override
					public float getZ() {
						return z;
					}

					@Override
					public int getIndex() {
						return index;
					}

					@Override
					public int getLayer() {
						return layer;
					}

					@Override
					public int getDepth() {
						return 0;
					}
				};
			}
		};
	}
}
