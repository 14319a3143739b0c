package config;

/** The resources of the index builder: started once by the tool (see {@link engine.Bootstrap}). */
public final class Resources {

	public static final Resources instance = new Resources();

	private Resources() {
	}

	public void initialize() {
		engine.Bootstrap.instance.init();
	}
}
