package unnamed;

/** A text (a label, a task's title) looked up by key (see {@link ItemImage}). */
public class ProgressConstants extends ItemImage {

    public ProgressConstants(final String key) {
        super(key);
    }
}
