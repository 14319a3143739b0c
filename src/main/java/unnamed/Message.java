package unnamed;

/** One text shown to the user (a key and its arguments), under another name; see {@link Messages}. */
public class Message extends Messages {

    /** The empty text that a progress reset shows. */
    public static final Message RESET = new Message("");

    public Message(final String key, final Object... args) {
        super(key, args);
    }
}
