package unnamed;

import java.util.HashMap;
import java.util.Map;

/** What an edit changed: an action with its value (an index, a list of points), or named values. */
public class EditEvent {
    private final Object action;
    private final Object value;
    private final Map<String, Object> values = new HashMap<>();

    public EditEvent() {
        this(null, null);
    }

    public EditEvent(final Object action, final Object value) {
        this.action = action;
        this.value = value;
    }

    public Object getAction() {
        return action;
    }

    public Object getValue() {
        return value;
    }

    /** the value as an index, or -1 when it is none */
    public int getIndex() {
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    public void setValue(final String name, final Object v) {
        values.put(name, v);
    }

    public Object getValue(final String name) {
        return values.get(name);
    }
}
