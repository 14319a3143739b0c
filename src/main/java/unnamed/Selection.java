package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A view whose items can be selected, and the state it keeps of what is selected: the target item and named
 * values (as an edit records them to restore or repeat it).
 */
public class Selection extends CaptureSource {

	private static volatile boolean autoSelect = true;

	private final Map<String, Object> values = new HashMap<>();
	private Object target;
	private boolean selected;

	/** Whether items are selected as soon as they are shown. */
	public static boolean isAutoSelect() {
		return autoSelect;
	}

	public static void setAutoSelect(final boolean value) {
		autoSelect = value;
	}

	public Object get(final String key) {
		return values.get(key);
	}

	public Object getAttribute(final String key) {
		return values.get(key);
	}

	public void put(final String key, final Object value) {
		values.put(key, value);
	}

	/** A value as a whole number; def when it is not set or not a number. */
	public int getInt(final String key, final int def) {
		return values.get(key) instanceof Number n ? n.intValue() : def;
	}

	/** The state of the handle the edit dragged, when it recorded one. */
	public HandleState getHandleState() {
		return values.values().stream().filter(HandleState.class::isInstance).map(HandleState.class::cast).findFirst()
				.orElse(null);
	}

	/** The named values, as a map to read them from. */
	public PropertyMap getAttributes() {
		return new PropertyMap(values);
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(final Object target) {
		this.target = target;
	}

	public boolean isSelected() {
		return selected;
	}

	public void toggleSelection() {
		selected = !selected;
		repaint();
	}

	public void clearSelection() {
		selected = false;
		values.clear();
		target = null;
		repaint();
	}
}
