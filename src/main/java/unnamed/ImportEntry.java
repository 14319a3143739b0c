package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The entry an import leaves in the options of the node it imported: what it is, its node, and what it read. */
public class ImportEntry {

	public String label;
	public int count;
	public boolean hidden;
	public boolean locked;
	public Object data;
	public Object info;
	public Object extra;
	private PropertyMap descriptor;
	private DrawableNode node;

	/** The name of the entry: its label. */
	public String getName() {
		return label;
	}

	/** The values that describe the imported node. */
	public PropertyMap getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(final PropertyMap descriptor) {
		this.descriptor = descriptor;
	}

	public DrawableNode getNode() {
		return node;
	}

	public void setNode(final DrawableNode node) {
		this.node = node;
	}

	/**
	 * The entries of a saved tree (as {@link Archiver#write} writes it: an archive entry nodes/N.properties of
	 * key=value lines for each node N): an entry for each node, with its values as descriptor, in the order of the
	 * nodes; a node number the archive has no entry for gives null. An unreadable file gives no entries.
	 */
	public static List<ImportEntry> read(final Path file) {
		final List<ImportEntry> entries = new ArrayList<>();
		try (InputStream in = Files.newInputStream(file); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				final String name = e.getName();
				if (!name.startsWith("nodes/") || !name.endsWith(".properties")) {
					continue;
				}
				final int index;
				try {
					index = Integer.parseInt(name.substring(6, name.length() - 11));
				} catch (final NumberFormatException ex) {
					continue;
				}
				final PropertyMap values = new PropertyMap();
				values.parse(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
				final ImportEntry entry = new ImportEntry();
				entry.label = values.getString("name", "");
				entry.hidden = !values.getBoolean("visible", true);
				entry.setDescriptor(values);
				while (entries.size() <= index) {
					entries.add(null);
				}
				entries.set(index, entry);
			}
		} catch (final IOException ex) {
			Log.LOGGER.warn("Cannot read " + file + ": " + ex.getMessage());
			entries.clear();
		}
		return entries;
	}
}
