package unnamed;

/** A display preference of the image panels: a name and its value. */
public final class Preference3 {

    private final String name;
    private final Object value;

    public Preference3(final String name, final Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
