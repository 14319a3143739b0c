package unnamed;

/** Something that can be switched off; open unless an implementation says otherwise. */
public interface Gate {
    default boolean isEnabled() {
        return true;
    }

    default boolean isAvailable() {
        return isEnabled();
    }
}
