package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A group of items made from one file: the properties of its importer, figures of the import, the times of the
 * file, its fields and change marks, and the groups below it.
 */
public class ChangeTask {

	private final Path source;
	private final CacheRecord properties;
	private final Stats stats = new Stats();
	private final Map<DateField, Object> fields = new EnumMap<>(DateField.class);
	private final Set<ChangeType> flags = EnumSet.noneOf(ChangeType.class);
	private final List<ChangeTask> children = new ArrayList<>();
	private Date lastRead = new Date(0L);
	private Date lastWrite = new Date(0L);
	private Date timestamp = new Date();
	private long lastModified;
	private Folder2 folder;

	public ChangeTask(final Path source, final CacheRecord properties) {
		this.source = source;
		this.properties = properties;
		reload();
	}

	/** The group of the file at path: the given group or one below it; null when none is. */
	public static ChangeTask findByPath(final ChangeTask group, final Path path) {
		if (group == null || path == null) {
			return null;
		}
		if (path.equals(group.source)) {
			return group;
		}
		for (final ChangeTask child : group.children) {
			final ChangeTask found = findByPath(child, path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public CacheRecord getProperties() {
		return properties;
	}

	public Stats getStats() {
		return stats;
	}

	public void setLastRead(final Date lastRead) {
		this.lastRead = lastRead;
	}

	/** Sets the time of the file's last write; with touch, the group counts as changed now. */
	public void setLastWrite(final Date lastWrite, final boolean touch) {
		this.lastWrite = lastWrite;
		if (touch) {
			timestamp = new Date();
		}
	}

	public void setField(final DateField field, final Object value, final boolean touch) {
		fields.put(field, value);
		if (touch) {
			timestamp = new Date();
		}
	}

	public Date getTimestamp() {
		return timestamp;
	}

	/** Sets or clears a change mark; a mark reaching globally goes to the groups below too. */
	public void setFlag(final ChangeType flag, final boolean set, final Scope scope) {
		if (set) {
			flags.add(flag);
		} else {
			flags.remove(flag);
		}
		if (scope == Scope.globally) {
			children.forEach(c -> c.setFlag(flag, set, scope));
		} else if (scope == Scope.datelastmodified) {
			timestamp = new Date();
		}
	}

	public void addChild(final ChangeTask child) {
		children.add(child);
	}

	public int getChildCount() {
		return children.size();
	}

	public ChangeTask getChild(final int i) {
		return children.get(i);
	}

	/** Passes this group and every group below it. */
	public void forEachTask(final Consumer<ChangeTask> action) {
		action.accept(this);
		children.forEach(c -> c.forEachTask(action));
	}

	/** Reads the time of the last change of the file again. */
	public void reload() {
		lastModified = source == null ? 0L : source.toFile().lastModified();
	}

	public long getLastModified() {
		return lastModified;
	}

	public Folder2 getFolder() {
		return folder;
	}

	public void setFolder(final Folder2 folder) {
		this.folder = folder;
	}
}
