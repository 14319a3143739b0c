package unnamed;

import geometry.Vector33;

/** The centre the manipulator turns the working card about; there is one at a time, while a card is worked on. */
public class CardCenter {

	private static volatile CardCenter current;

	private final Vector33 position;

	public CardCenter(final Vector33 position) {
		this.position = position;
	}

	/** The centre in use, or null when no card is worked on. */
	public static CardCenter getCurrent() {
		return current;
	}

	public static void setCurrent(final CardCenter center) {
		current = center;
	}

	public Vector33 getPosition() {
		return position;
	}
}
