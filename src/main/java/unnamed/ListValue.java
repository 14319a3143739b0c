package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A list of values with the character that separates them ('/' makes a path). */
public class ListValue extends Value {
    private final List<Value> items = new ArrayList<>();
    private char separator = ',';

    public ListValue() {
    }

    public ListValue(final char separator, final String[] values) {
        this(separator, List.of(values));
    }

    public ListValue(final char separator, final List<String> values) {
        this.separator = separator;
        if (values != null) {
            for (String s : values) {
                items.add(new StringValue(s));
            }
        }
    }

    /** the value as a list: itself when it is one, else a list holding it */
    public static ListValue from(final Value value) {
        if (value instanceof ListValue) {
            return (ListValue) value;
        }
        ListValue list = new ListValue();
        list.add(value);
        return list;
    }

    public void add(final Value value) {
        items.add(value);
    }

    public Value get(final int index) {
        return items.get(index);
    }

    public void set(final int index, final Value value) {
        items.set(index, value);
    }

    public Value remove(final int index) {
        return items.remove(index);
    }

    public int size() {
        return items.size();
    }

    public Value getLastValue() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(final char separator) {
        this.separator = separator;
    }

    @Override
    public boolean isList() {
        return true;
    }

    @Override
    public boolean isPath() {
        return separator == '/';
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public String getString() {
        return String.join(String.valueOf(separator), getStrings());
    }

    @Override
    public List<String> getStrings() {
        List<String> strings = new ArrayList<>(items.size());
        for (Value v : items) {
            strings.add(v == null ? "" : v.getString());
        }
        return strings;
    }

    @Override
    public List<Value> getValues() {
        return items;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ListValue && ((ListValue) o).separator == separator && ((ListValue) o).items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode() * 31 + separator;
    }

    @Override
    public String toString() {
        return "[" + getString() + "]";
    }
}
