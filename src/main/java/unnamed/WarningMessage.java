package unnamed;

/** A message text of a warning. */
public class WarningMessage extends MessageText {
    public WarningMessage(final String key, final Object... args) {
        super(key, args);
    }
}
