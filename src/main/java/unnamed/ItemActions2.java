package unnamed;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** The groups of a context, one per source of files; every group made here is known as registered. */
public class ItemActions2 {

	private static final Set<ChangeTask> registered = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private final Map<ChangeSource, ChangeTask> groups = new EnumMap<>(ChangeSource.class);

	/** The group of the source, made when it is first asked for. */
	public synchronized ChangeTask getGroup(final ChangeSource source) {
		return groups.computeIfAbsent(source, s -> register(new ChangeTask(null, CacheRecord.create(s.name(), null, s, null, null, null, null, null, null))));
	}

	/** Counts the group as one of the program's registered groups. */
	public static ChangeTask register(final ChangeTask group) {
		registered.add(group);
		return group;
	}

	public static boolean isRegistered(final ChangeTask group) {
		return group != null && registered.contains(group);
	}

	private ChangeNotifier selected;

	/** The selected group of the tree (fallback is not used: there is no default group). */
	public synchronized ChangeNotifier getSelected(final boolean fallback) {
		return selected;
	}

	public synchronized void setSelected(final ChangeNotifier group, final boolean notify) {
		selected = group;
	}

	/** Whether the group is protected from changes of its members. */
	public static boolean isRestricted(final ChangeNotifier group) {
		return group != null && group.isProtected();
	}

	/** The number of groups kept. */
	public synchronized int getCount() {
		return groups.size();
	}

	private final Map<Provider, ChangeNotifier> nodes = new java.util.HashMap<>();

	/** The node that the records of the provider are filed under, made (with its record) when first asked for. */
	public synchronized ChangeNotifier getNode(final Provider provider) {
		return nodes.computeIfAbsent(provider, p -> {
			final PropertyMap properties = new PropertyMap();
			properties.put("name", p.getName());
			final ChangeNotifier node = CacheRecord.create(p.getName(), properties, p, null, null, null, null, null, null).getNode();
			node.setName(p.getName());
			return node;
		});
	}
}
