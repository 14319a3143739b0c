package unnamed;

/** An option of the program's configuration: its name and value (a path, a switch...); a switch is on when "true". */
public class ConfigOption {

    private final String name;
    private String value;

    public ConfigOption(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public boolean isActive() {
        return Boolean.parseBoolean(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
