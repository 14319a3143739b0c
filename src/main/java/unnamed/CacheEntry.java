package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

/**
 * An entry of the program's caches: a tracked file (its path, source, times and marks), the bookkeeping of an
 * import from an address, or a chunk of point data waiting to be written.
 */
public class CacheEntry implements Comparable<CacheEntry> {

	/** The record, folder and node an import from this entry's address went to. */
	public CacheRecord record;
	public FolderItem item;
	public ChangeNotifier node;

	private String name;
	private String location;
	private Path path;
	private ChangeSource source;
	private DataSource data;
	private Converter converter;
	private String description;
	private long lastModified;
	private long lastRead;
	private long lastWrite;
	private boolean ignored;
	private boolean checked;
	private boolean hidden;
	private final ByteArrayOutputStream chunk = new ByteArrayOutputStream();

	/** The entry of an import: its name and the address it comes from. */
	public CacheEntry(final String name, final String location) {
		this.name = name;
		this.location = location;
	}

	/** The entry of a tracked file, with the times read from the disk. */
	public static CacheEntry create(final Path path, final ChangeSource source) {
		return create(path, source, null);
	}

	public static CacheEntry create(final Path path, final ChangeSource source, final DataSource data) {
		CacheEntry e = new CacheEntry(path.getFileName() == null ? path.toString() : path.getFileName().toString(), path.toString());
		e.path = path;
		e.source = source;
		e.data = data;
		e.refresh();
		return e;
	}

	/** An entry from a line of {@link #toLine}: path, source, last modified, last read, last write, ignored; null for a bad line. */
	public static CacheEntry fromLine(final String line, final Converter converter) {
		String[] f = line == null ? new String[0] : line.split("\t");
		if (f.length < 6 || f[0].isEmpty()) {
			return null;
		}
		try {
			CacheEntry e = create(Paths.get(f[0]), f[1].isEmpty() ? null : ChangeSource.valueOf(f[1]));
			e.lastModified = Long.parseLong(f[2]);
			e.lastRead = Long.parseLong(f[3]);
			e.lastWrite = Long.parseLong(f[4]);
			e.ignored = Boolean.parseBoolean(f[5]);
			e.converter = converter;
			return e;
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	/** The entry as one line of tab-separated fields; the sign marks it as a value line for the file's readers. */
	public String toLine(final String sign) {
		return (sign == null ? "" : sign) + getPathString() + "\t" + (source == null ? "" : source.name()) + "\t" + lastModified + "\t" + lastRead
				+ "\t" + lastWrite + "\t" + ignored;
	}

	/** Reads the file's times again. */
	public void refresh() {
		if (path != null) {
			File f = path.toFile();
			lastWrite = f.lastModified();
			lastRead = System.currentTimeMillis();
			if (lastModified == 0L) {
				lastModified = lastWrite;
			}
		}
	}

	/** Takes the file state (source, data, times) of a newer entry of the same file. */
	public void update(final CacheEntry newer) {
		source = newer.source != null ? newer.source : source;
		data = newer.data != null ? newer.data : data;
		lastModified = newer.lastModified;
		lastRead = newer.lastRead;
		lastWrite = newer.lastWrite;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public Path getPath() {
		return path;
	}

	public String getPathString() {
		return path == null ? location : path.toString();
	}

	public String getFileName() {
		return path == null || path.getFileName() == null ? name : path.getFileName().toString();
	}

	/** Renames the entry's file within its folder (the file itself is not moved). */
	public void setFileName(final String fileName) {
		path = path == null || path.getParent() == null ? Paths.get(fileName) : path.getParent().resolve(fileName);
	}

	public ChangeSource getOrigin() {
		return source;
	}

	public Converter getContext() {
		return converter;
	}

	public Converter getConverter() {
		return converter;
	}

	public void setConverter(final Converter converter) {
		this.converter = converter;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	/** When the file last changed as this entry knows it; read from the disk first when asked. */
	public Date getModified(final boolean refresh) {
		if (refresh) {
			refresh();
		}
		return new Date(lastModified);
	}

	public void setLastModified(final long time) {
		this.lastModified = time;
	}

	public Date getLastRead(final boolean refresh) {
		if (refresh) {
			refresh();
		}
		return new Date(lastRead);
	}

	public Date getLastWrite(final boolean refresh) {
		if (refresh) {
			refresh();
		}
		return new Date(lastWrite);
	}

	public long getTimestamp() {
		return lastWrite;
	}

	/** The size of the file in bytes (0 when it is missing). */
	public long getSize() {
		return path == null ? 0L : path.toFile().length();
	}

	public boolean isAvailable() {
		return path != null && path.toFile().exists();
	}

	public boolean isValid() {
		return isAvailable() && path.toFile().isFile();
	}

	/** True for a file in the temporary folder. */
	public boolean isTemporary() {
		return path != null && path.toAbsolutePath().startsWith(Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath());
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(final boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(final boolean checked) {
		this.checked = checked;
	}

	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}

	/** True when the entry is left out of lists: ignored or hidden. */
	public boolean isExcluded() {
		return ignored || hidden;
	}

	/** The buffer that point data of the chunk is written to. */
	public OutputStream getBuffer() {
		return chunk;
	}

	/** The bytes of point data the chunk holds. */
	public int size() {
		return chunk.size();
	}

	public void writeTo(final OutputStream out) throws IOException {
		chunk.writeTo(out);
	}

	/** Larger chunks first, so that writing the first ones frees the most memory. */
	@Override
	public int compareTo(final CacheEntry other) {
		return Integer.compare(other.size(), size());
	}
}
