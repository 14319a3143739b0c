package unnamed;

/** A text of a group of texts (see {@link Messages}). */
public class MessagesImpl extends Messages {
    public MessagesImpl(final Messages group, final String key) {
        super(group, key);
    }
}
