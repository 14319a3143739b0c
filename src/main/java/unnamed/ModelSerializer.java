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

	/** Whether the loads run in the background, without a window of their own. */
	public boolean background;
	private AppContext2 owner;
	private ProgressListener2 progress;

	/** A loader of model files for the shell, telling its messages to the progress listener. */
	public ModelSerializer(final AppContext2 owner, final ProgressListener2 progress) {
		this.owner = owner;
		this.progress = progress;
	}

	/**
	 * Reads the model archive the reader names into the layer of its target (a new document when it has none) in
	 * the reader's colour: the header, then the models until the stream ends; null when the file is not an archive.
	 */
	public Document3 load(final ModelReader reader) throws IOException {
		final CacheStore messages = (percent, message) -> {
			if (message != null && progress != null) {
				progress.logMessage(message);
			}
		};
		final File file = reader.getFile();
		try (StreamReader in = new StreamReader(new java.io.BufferedInputStream(Files.newInputStream(file.toPath())))) {
			final ValueMap header = readHeader(in, messages);
			if (header == null) {
				return null;
			}
			final String name = header.getString("name", file.getName());
			return Document3.read(in, name, file.getName(), null, null, null, reader.getColor(), reader.getTarget(),
					false, false, reader.isCreateGroups(), file.toPath().getParent(), null, null, null,
					new java.util.HashMap<>(), messages, new ValueMap(), new long[1], new ValueMap(),
					new java.util.concurrent.atomic.AtomicInteger(), new java.util.concurrent.atomic.AtomicInteger(),
					new Counter());
		}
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
