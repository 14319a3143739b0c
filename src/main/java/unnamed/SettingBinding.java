package unnamed;

/** Ties the controls of a settings page to the stored values: load fills the controls, save stores them. */
public class SettingBinding {
	private final Runnable loader;
	private final Runnable saver;

	public SettingBinding(final Runnable loader, final Runnable saver) {
		this.loader = loader;
		this.saver = saver;
	}

	public void load() {
		loader.run();
	}

	public void save() {
		saver.run();
	}
}
