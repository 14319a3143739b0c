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
	/** How loading the import stands. */
	public Flags2 state;
	/** The layer a load from this entry's address went to, and the options of its tree. */
	public Document3 layer;
	public ImportOptions options;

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
	private OctreeNode treeNode;
	private EntryStatus status;
	private EntryChange change = EntryChange.UNDEFINED;
	private Folder2 folder;
	private String owner;
	private String creator;
	private String modifier;
	private String active;

	/** The chunk of point data waiting to be written to the node. */
	public CacheEntry(final OctreeNode node) {
		this(node.getName(), null);
		this.treeNode = node;
	}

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

	/** The point data of the entry; null until some is read. */
	public DataSource getData() {
		return data;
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

	/** Empties the chunk after its data was written. */
	public void clear() {
		chunk.reset();
	}

	/** The node of the tree the chunk's points belong to. */
	public OctreeNode getNode() {
		return treeNode;
	}

	/** Smaller chunks first: the ones written out when the cache grows too large. */
	@Override
	public int compareTo(final CacheEntry other) {
		return Integer.compare(size(), other.size());
	}

	// ---- a tracked file in the file table: its state against the import, its validation, its document fields

	/** The record the file's content was imported into; null while it is not imported. */
	public CacheRecord getRecord(final boolean load) {
		return record;
	}

	/** The node of the import, or the node of its record. */
	public ChangeNotifier getNotifier(final boolean load) {
		return node != null ? node : record != null ? record.getNotifier() : null;
	}

	/** True when the file's content has been imported. */
	public boolean isTracked(final boolean load) {
		return getRecord(load) != null;
	}

	public long getRecordId() {
		return record != null && record.getId() instanceof Number n ? n.longValue() : -1L;
	}

	/** The watched folder the file lies in, and the source it counts for. */
	public Folder2 getFolder() {
		if (folder == null && path != null && source != null) {
			folder = new Folder2(path.getParent(), source);
		}
		return folder;
	}

	public EntryStatus getStatus() {
		return status;
	}

	/** Sets the validation status; with touch, the times are read from the disk again. */
	public void setStatus(final EntryStatus status, final boolean touch) {
		this.status = status;
		if (touch) {
			refresh();
		}
	}

	public String getStatusText() {
		return status == null ? "" : status.name();
	}

	public boolean isValidated() {
		return status == EntryStatus.VALIDATED;
	}

	public EntryChange getChange() {
		return change;
	}

	public void setChange(final EntryChange change) {
		this.change = change;
	}

	/** Sets the state and checks the entry when it asks for an import (new or outdated). */
	public void markChange(final EntryChange change) {
		this.change = change;
		checked = change == EntryChange.NEW || change == EntryChange.OUTDATED;
	}

	/** Sets the state unless the file is gone. */
	public void updateChange(final EntryChange change) {
		if (this.change != EntryChange.DELETED) {
			this.change = change;
		}
	}

	/** The state; with check, found anew from the disk: deleted when the file is gone, outdated when it changed. */
	public EntryChange getState(final boolean check) {
		if (check && path != null) {
			final File f = path.toFile();
			if (!f.exists()) {
				change = EntryChange.DELETED;
			} else if (f.lastModified() > lastWrite && change == EntryChange.UP_TO_DATE) {
				change = EntryChange.OUTDATED;
			}
		}
		return change;
	}

	/** The action the entry asks for: subscribe a new file, update an outdated one, or ignore it. */
	public ActionType getAction() {
		if (ignored) {
			return ActionType.IGNORE;
		}
		return switch (change) {
			case NEW -> ActionType.SUBSCRIBE;
			case OUTDATED -> ActionType.UPDATE;
			default -> ActionType.UNKNOWN;
		};
	}

	/** True while the file is there and not marked deleted. */
	public boolean isLive() {
		return isAvailable() && change != EntryChange.DELETED;
	}

	/** Takes the times of the saved file. */
	public void save() {
		refresh();
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public void setCreator(final String creator) {
		this.creator = creator;
	}

	public void setModifier(final String modifier) {
		this.modifier = modifier;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	/** The key of the form the document is active in. */
	public void setActive(final String active) {
		this.active = active;
	}
}
