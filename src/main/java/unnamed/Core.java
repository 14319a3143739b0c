package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The core state of the program that the main window's actions work on. */
public final class Core {
	private Core() {
	}

	/** The content of the program (its items) and the item selected in it. */
	public static final class AppConfig {
		private static final AppConfig INSTANCE = new AppConfig();

		private final Content content = new Content();
		private int index = -1;
		private Object current;

		public static AppConfig getInstance() {
			return INSTANCE;
		}

		public Content getContent() {
			return content;
		}

		/** The item selected, or null. */
		public Object getCurrent() {
			return current;
		}

		public int getIndex() {
			return index;
		}

		/** Selects the item at the index; -1 (and no item) clears the selection. */
		public void select(final int index, final Object item) {
			this.index = index;
			this.current = item != null || index < 0 || index >= content.items.size() ? item : content.items.get(index);
		}
	}

	/** The items of the program's content. */
	public static final class Content {
		private final List<Object> items = new ArrayList<>();

		public List<Object> getItems() {
			return items;
		}
	}
}
