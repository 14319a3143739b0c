package unnamed;

import java.util.Observer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Something whose settings can be listed, read, changed and observed one by one (a tool's parameters, the
 * fields of an element); property panels show them.
 */
public interface Entity {

	/** Stands for no option: a row that shows no value. */
	OptionItem NONE = OptionItem.Special.NONE;
	OptionItem NO_PROPERTY = OptionItem.Special.NO_PROPERTY;
	/** Where the flags set on entities' items are kept. */
	FlagRepository repository = new FlagRepository();

	String getDisplayName();

	void addObserver(OptionItem item, Observer observer);

	void removeObserver(OptionItem item, Observer observer);

	/** Tells the observers of item that it changed. */
	void notifySetting(OptionItem item, Object remark);

	/** @return whether item may be edited, or null when the entity does not have it */
	EditState getSettingState(OptionItem item, Object remark);

	Stream<OptionItem> getSettingKeys();

	Object getSettingValue(OptionItem item);

	boolean setSettingValue(OptionItem item, Object value, boolean sub);

	/** A new model with the name, of the same workspace and source, placed and bounded as the model. */
	static DataModel copy(final DataModel model, final String name) {
		final DataModel copy = new DataModel(model.getWorkspace(), model.getSource());
		copy.setName(name);
		copy.setBuilder(model.getBuilder());
		copy.setCategory(model.getBaseCategory());
		return copy;
	}

	/**
	 * The folder of the entity's project that keeps its files of the origin: the sub-folder named after the origin,
	 * made when missing; none when the entity is no node of a project.
	 */
	default FolderItem getFolder(final EntryOrigin origin) {
		final ProjectNode n = node();
		final Project2 project = n == null ? null : n.project();
		if (project == null || project.getFolder() == null) {
			return null;
		}
		final FolderItem[] found = { null };
		project.getFolder().forEachFolder(f -> {
			if (found[0] == null && origin.name().equals(f.getName())) {
				found[0] = f;
			}
		});
		if (found[0] == null) {
			found[0] = new FolderItem(origin.name());
			found[0].setProject(project);
			project.getFolder().addFolder(found[0]);
		}
		return found[0];
	}

	/** The folder of the entity's files of no known origin. */
	default FolderItem getOtherFolder() {
		return getFolder(EntryOrigin.NULL);
	}

	default String getTitle() {
		return getDisplayName();
	}

	/** The node of the project tree the entity stands for: itself when it is one, else none. */
	default ProjectNode node() {
		return this instanceof ProjectNode n ? n : null;
	}

	default String getTypeName() {
		return getClass().getSimpleName();
	}

	/**
	 * The path of the entity from the root of its tree, one part per node: their names (PATH_NAME) or their type
	 * names (PATH_TYPE); only its own part when it is in no tree.
	 */
	default java.util.List<String> getPath(final ActionKind key) {
		final java.util.LinkedList<String> path = new java.util.LinkedList<>();
		final boolean type = key == ActionKind.PATH_TYPE;
		path.add(type ? getTypeName() : getDisplayName());
		HierarchicalEntity node = this instanceof HierarchicalEntity h ? h.getParentNode() : null;
		while (node != null) {
			path.addFirst(type ? node instanceof Entity e ? e.getTypeName() : node.getClass().getSimpleName()
					: node.getOptionString(EntityField.NAME));
			node = node.getParentNode();
		}
		return path;
	}

	default EditState getState(final OptionItem item, final Object remark) {
		return getSettingState(item, remark);
	}

	/** @return the value of key when it is an option of this entity, else null */
	default Object getValue(final Object key) {
		return key instanceof OptionItem o ? getSettingValue(o) : null;
	}

	/** How the entity shows the target: by the state of the option it stands for; hidden when it has none. */
	default Visibility getVisibility(final Target target, final Object remark) {
		final EditState s = target instanceof OptionItem o ? getSettingState(o, remark) : null;
		if (s == null || s == EditState.HIDDEN) {
			return Visibility.HIDDEN;
		}
		return s == EditState.ENABLED ? Visibility.ENABLED : Visibility.READ_ONLY;
	}

	/** The value the entity holds for the target, which switches it on when true; null when it holds none. */
	default Object getOverride(final Target target) {
		return getValue(target);
	}

	default Object get(final OptionItem item) {
		return getSettingValue(item);
	}

	default Object getField(final OptionItem item) {
		return getSettingValue(item);
	}

	default Object getOption(final OptionItem item) {
		return getSettingValue(item);
	}

	/** An option of the kind, named name, read, set and judged on its owner through the accessors. */
	static <T, V> OptionItem of(final LinkKind kind, final String name, final Function<T, V> getter,
			final BiFunction<T, V, Boolean> setter, final Function<T, EditState> state) {
		return new AccessorOption<>(kind, name, getter, setter, state);
	}

	default String getOptionString(final OptionItem item) {
		final Object v = getSettingValue(item);
		return v == null ? null : v.toString();
	}
}
