package unnamed;

/** A grant of the licence: the option it lets the user switch on, and whether the option starts switched on. */
public class PermissiveOrdinal {

    private final ConfigOption option;
    private final boolean onByDefault;

    public PermissiveOrdinal(final ConfigOption option, final boolean onByDefault) {
        this.option = option;
        this.onByDefault = onByDefault;
    }

    public ConfigOption getOption() {
        return option;
    }

    public boolean isOnByDefault() {
        return onByDefault;
    }
}
