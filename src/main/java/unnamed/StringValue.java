package unnamed;

import java.util.Objects;

public class StringValue extends Value {
    private String value;

    public StringValue(final String value) {
        this.value = value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public String getString() {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof StringValue && Objects.equals(getString(), ((StringValue) o).getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }
}
