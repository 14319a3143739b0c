package unnamed;

import java.util.HashMap;
import java.util.Map;

/** An event of a data model: its kind, the model it concerns and named values that go with it. */
public class ModelEvent {
	private static volatile boolean strict;
	private static volatile boolean lenient;

	private final Map<String, Object> data = new HashMap<>();
	private final ModelNotifyType type;
	private final DataModel model;
	private ChangeType changeType;

	public ModelEvent() {
		this(null, null);
	}

	public ModelEvent(final ModelNotifyType type, final DataModel model) {
		this.type = type;
		this.model = model;
	}

	/** Whether type checks of the registry are strict; off unless switched on. */
	public static boolean isStrict() {
		return strict;
	}

	/** Whether the registry lets unknown types pass; off unless switched on. */
	public static boolean isLenient() {
		return lenient;
	}

	public ModelNotifyType getType() {
		return type;
	}

	public DataModel getModel() {
		return model;
	}

	/** What changed in the model (an item moved to or from the trash...), or null. */
	public ChangeType getChangeType() {
		return changeType;
	}

	public DataModel getItem() {
		return model;
	}

	/** The node of the tree the event concerns, as its named values carry it ("node"); null when they carry none. */
	public Node3 getNode() {
		return data.get("node") instanceof Node3 n ? n : null;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void put(final String key, final Object value) {
		data.put(key, value);
	}

	public Object getProperty(final String key) {
		return data.get(key);
	}
}
