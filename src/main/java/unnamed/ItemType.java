package unnamed;

/** The key of a property of a shape or item; {@link #STRUCTURE} and {@link #USER_DEFINED} are kinds of items. */
public interface ItemType extends OptionItem {

	ItemType STRUCTURE = Special.STRUCTURE;
	ItemType USER_DEFINED = Special.USER_DEFINED;
}
