package unnamed;

/** A text to show the user: a message key and the values filled into it, translated when shown. */
public class MessageText {
    private final String key;
    private final Object[] args;

    public MessageText(final String key, final Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String toString() {
        return Messages.get(key, args);
    }
}
