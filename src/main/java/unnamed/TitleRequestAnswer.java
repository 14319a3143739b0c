package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The items a filter may be given as target, in the order they were offered. */
final class TitleRequestAnswer {

	private static final List<Item4> items = new CopyOnWriteArrayList<>();

	private TitleRequestAnswer() {
	}

	static List<Item4> getItems() {
		return items;
	}

	static void offer(final Item4 item) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}
}
