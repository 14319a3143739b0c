package unnamed;

/** A text shown for an item (a label, a hint, a tooltip), looked up by key like {@link Messages}. */
public class ItemImage extends Messages {

	public ItemImage(final String key) {
		super(key);
	}
}
