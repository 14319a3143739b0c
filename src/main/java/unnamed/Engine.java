package unnamed;

/** The 3D engine of the program: the scene it renders. */
public final class Engine {

	private Engine() {
	}

	/** The scene the engine renders now. */
	public static AppContext2 getContext() {
		return AppContext2.getInstance();
	}

	private static volatile Card workingCard;
	private static volatile BaseItem currentItem;

	/** The node the manipulator works on now, or null. */
	public static Card getWorkingCard() {
		return workingCard;
	}

	public static void setWorkingCard(final Card card) {
		workingCard = card;
	}

	/** The item shown now, or null. */
	public static BaseItem getCurrentItem() {
		return currentItem;
	}

	public static void setCurrentItem(final BaseItem item) {
		currentItem = item;
	}

	/** The album of the project open now, or null. */
	public static Album getCurrentAlbum() {
		return AppContext3.getAlbum();
	}
}
