package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The edits made, last first, each an action and the elements it touched, so that they can be undone. */
public class EditHistory {

	/** One edit: what was done to which elements. */
	public record Entry(Enum<?> action, List<Object> elements) {
	}

	static final EditHistory INSTANCE = new EditHistory();

	private final Deque<Entry> entries = new ArrayDeque<>();

	public synchronized void record(final Enum<?> action, final List<?> elements) {
		entries.push(new Entry(action, new ArrayList<>(elements)));
	}

	/** The last edit, taken off the history; null when there is none. */
	public synchronized Entry undo() {
		return entries.poll();
	}
}
