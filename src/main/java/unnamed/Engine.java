package unnamed;

/** The 3D engine of the program: the scene it renders. */
public final class Engine {

	private Engine() {
	}

	/** The scene the engine renders now. */
	public static AppContext2 getContext() {
		return AppContext2.getInstance();
	}

	/** The album of the project open now, or null. */
	public static Album getCurrentAlbum() {
		return AppContext3.getAlbum();
	}
}
