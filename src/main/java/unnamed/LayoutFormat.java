package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The point format of a layout: records with the attributes of the layout in order. The coordinates are floats, or
 * signed integers of millimetres for {@link ValueType2#XYZ_MM_SIGNED}; a colour takes the lowest bytes of its ARGB
 * value, a source id those of the point's flags; other attributes are left zero.
 */
public class LayoutFormat implements PointFormat {

	private final PointSchema layout;
	private final Transform transform;

	public LayoutFormat(final PointSchema layout) {
		this(layout, null);
	}

	private LayoutFormat(final PointSchema layout, final Transform transform) {
		this.layout = layout;
		this.transform = transform;
	}

	/** The formats that write records of the layout (for points of the record type): the layout's own. */
	public static PointFormat[] find(final PointSchema layout, final int id, final Class<?> recordType) {
		return new PointFormat[] { new LayoutFormat(layout) };
	}

	@Override
	public boolean isIndexed() {
		return false;
	}

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public boolean isSorted() {
		return false;
	}

	@Override
	public boolean checkHeader(final DataInputStream in, final Hit expected) throws IOException {
		final byte[] record = new byte[getRecordSize()];
		in.readFully(record);
		final PointRecord p = decode(ByteBuffer.wrap(record), 0);
		if (!Float.isFinite(p.getX()) || !Float.isFinite(p.getY()) || !Float.isFinite(p.getZ())) {
			return false;
		}
		expected.set(p.getX(), p.getY(), p.getZ(), p.getColor());
		return true;
	}

	@Override
	public int getRecordSize() {
		return layout.getRecordSize();
	}

	@Override
	public Transform getTransform() {
		return transform;
	}

	@Override
	public PointFormat withTransform(final Transform t) {
		return new LayoutFormat(layout, t);
	}

	@Override
	public PointSchema getLayout() {
		return layout;
	}

	@Override
	public void writeRecord(final DataOutputStream out, final PointRecord p) throws IOException {
		for (final AttributeDescriptor a : layout.getAttributes()) {
			if (a.kind() == AttributeKind.COORDS.code() && a.size() >= 12) {
				if (a.type() == ValueType2.XYZ_MM_SIGNED) {
					out.writeInt(Math.round(p.getX() * 1000));
					out.writeInt(Math.round(p.getY() * 1000));
					out.writeInt(Math.round(p.getZ() * 1000));
				} else {
					out.writeFloat(p.getX());
					out.writeFloat(p.getY());
					out.writeFloat(p.getZ());
				}
				out.write(new byte[a.size() - 12]);
			} else {
				final int value = a.kind() == AttributeKind.SOURCE_ID.code() ? p.getFlags()
						: isColour(a) ? p.getColor() : 0;
				for (int i = a.size() - 1; i >= 0; i--) {
					out.write(i < 4 ? value >>> 8 * i : 0);
				}
			}
		}
	}

	@Override
	public Iterator<PointRecord> recordIterator(final int step, final ByteBuffer records) {
		final int size = getRecordSize();
		final int s = Math.max(1, step);
		return new Iterator<>() {
			private int at = records.position();

			@Override
			public boolean hasNext() {
				return size > 0 && at + size <= records.limit();
			}

			@Override
			public PointRecord next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				final PointRecord p = decode(records, at);
				at += size * s;
				return p;
			}
		};
	}

	private static boolean isColour(final AttributeDescriptor a) {
		return a.kind() == AttributeKind.COLOR_IRGB.code() || a.kind() == AttributeKind.COLOR_RGB.code()
				|| a.kind() == AttributeKind.COLOR_INTENSITY.code();
	}

	private PointRecord decode(final ByteBuffer b, final int start) {
		float x = 0, y = 0, z = 0;
		int color = 0, flags = 0, at = start;
		for (final AttributeDescriptor a : layout.getAttributes()) {
			if (a.kind() == AttributeKind.COORDS.code() && a.size() >= 12) {
				final boolean mm = a.type() == ValueType2.XYZ_MM_SIGNED;
				x = mm ? b.getInt(at) / 1000f : b.getFloat(at);
				y = mm ? b.getInt(at + 4) / 1000f : b.getFloat(at + 4);
				z = mm ? b.getInt(at + 8) / 1000f : b.getFloat(at + 8);
			} else if (a.kind() == AttributeKind.SOURCE_ID.code() || isColour(a)) {
				int v = 0;
				for (int i = Math.max(0, a.size() - 4); i < a.size(); i++) {
					v = v << 8 | b.get(at + i) & 0xff;
				}
				if (isColour(a)) {
					color = v;
				} else {
					flags = v;
				}
			}
			at += a.size();
		}
		return PointRecord.of(x, y, z, flags, color);
	}
}
