package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton holding a list of entries.
 */
public class Registry2 {
	private static Registry2 instance = null;

	private List<Node2> entries = new ArrayList<>();

	public List<Node2> getEntries() {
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
	
	
}
