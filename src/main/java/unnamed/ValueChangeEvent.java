package unnamed;

import java.util.EventObject;

/** A value of an element changed; the context tells which element and which option. */
public class ValueChangeEvent extends EventObject {

	/** Where a value changed: the element reached and its option. */
	public static class Context {
		private final Bindings path;
		private final ItemType option;

		public Context(final Bindings path, final ItemType option) {
			this.path = path;
			this.option = option;
		}

		public Bindings getPath() {
			return path;
		}

		public ItemType getOption() {
			return option;
		}
	}

	private final transient Context context;

	public ValueChangeEvent(final Object source, final Context context) {
		super(source);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
