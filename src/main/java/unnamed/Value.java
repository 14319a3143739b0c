package unnamed;

import java.util.List;

/**
 * A value of the rule language: text, list or function call (subclasses).
 * The fields serve the forms, which keep a named check row with a flag and three coordinates in it.
 */
public class Value {
    public String name;
    public boolean enabled;
    public boolean flag;
    public float x;
    public float y;
    public float z;

    public void set(final String name, final boolean enabled, final boolean flag, final float x, final float y, final float z) {
        this.name = name;
        this.enabled = enabled;
        this.flag = flag;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isList() {
        return false;
    }

    /** a list whose parts are separated by '/' */
    public boolean isPath() {
        return false;
    }

    public boolean isText() {
        return false;
    }

    public boolean isSingleValue() {
        return !isList();
    }

    public boolean isEmpty() {
        return getString().isEmpty();
    }

    public String getString() {
        return name == null ? "" : name;
    }

    public List<String> getStrings() {
        return List.of(getString());
    }

    public List<Value> getValues() {
        return List.of(this);
    }

    public FunctionValue asFunction() {
        return null;
    }

    @Override
    public String toString() {
        return getString();
    }
}
