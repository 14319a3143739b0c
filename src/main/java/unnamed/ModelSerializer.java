package unnamed;

import geometry.Matrix4;
import geometry.Vector33;
import geometry.Vector34;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Writes and reads the values of a model's items as text, and a document as the header of a model archive: a mark,
 * then the count of its entries and each entry as a key and a value (name, unit, precision, metadata).
 */
public final class ModelSerializer {

	/** The mark a model archive begins with. */
	static final int MAGIC = 0x4D534152;

	private ModelSerializer() {
	}

	/** The document as archive bytes; with withMetadata its metadata is written too. */
	public static byte[] serialize(final Document3 document, final boolean withHidden, final boolean withMetadata,
			final boolean flatten, final String unit, final double precision) throws IOException {
		final ValueMap header = new ValueMap();
		header.put("name", document.getName());
		header.put("unit", unit == null ? "" : unit);
		header.put("precision", String.valueOf(precision));
		header.put("hidden", String.valueOf(withHidden));
		header.put("flat", String.valueOf(flatten));
		if (withMetadata) {
			document.getMetadata().forEach((k, v) -> header.put("meta." + k, String.valueOf(v)));
		}
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(MAGIC);
			out.writeInt(header.size());
			for (final Map.Entry<Object, Object> e : header.entrySet()) {
				out.writeUTF(String.valueOf(e.getKey()));
				out.writeUTF(String.valueOf(e.getValue()));
			}
		}
		return bytes.toByteArray();
	}

	/** Writes the document to the file as an archive with its metadata. */
	public static void save(final Document3 document, final File file) throws IOException {
		Files.write(file.toPath(), serialize(document, true, true, false, null, 0.0));
	}

	/** Reads the header of an archive; null (told to the store) when the stream is not an archive. */
	public static ValueMap readHeader(final StreamReader reader, final CacheStore store) throws IOException {
		if (reader.readInt() != MAGIC) {
			store.error("not a model archive");
			return null;
		}
		final ValueMap header = new ValueMap();
		for (int n = reader.readInt(); n > 0; n--) {
			header.put(reader.readUTF(), reader.readUTF());
		}
		return header;
	}

	/** A point as "x y z". */
	public static String writePoint(final Vector34 p) {
		return p.x + " " + p.y + " " + p.z;
	}

	/** Reads "x y z"; with a parent, the point is given in the parent's frame and comes back in the model's. */
	public static Vector33 readPoint(final String text, final BaseItem parent) {
		final String[] v = text.trim().split("[\\s,;]+");
		final Vector33 p = new Vector33(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
		final Matrix4 pose = parent != null ? parent.getPose() : null;
		if (pose != null) {
			pose.transform(p);
		}
		return p;
	}
}
