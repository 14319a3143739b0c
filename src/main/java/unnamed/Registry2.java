package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton holding a list of entries.
 */
public class Registry2 {
	private static Registry2 instance = null;

	private List<Item> entries = new ArrayList<>();

	public List<Item> getEntries() {
		return entries;
	}

	public static Registry2 getInstance() {
		if (instance == null) {
			instance = new Registry2();
		}
		return instance;
	}

	public void addEntry(Item item) {

		if (item == null) {
			return;
		}
		if (entries == null) {
			entries = new ArrayList<>();
		}
		if (!entries.contains(item)) {
			entries.add(item);
		}
	}
	
	
	private static final java.util.Map<String, ChangeNotifier> targets = new java.util.HashMap<>();

	/** Remembers the group chosen for a key of a scope, for the next {@link #lookup}. */
	public static void register(Object scope, Object key, ChangeNotifier target) {
		targets.put(scope + "/" + key, target);
	}

	/** The group last chosen for the key of the scope, or null. */
	public static ChangeNotifier lookup(Object scope, Object key) {
		return targets.get(scope + "/" + key);
	}
}
