package unnamed;

/** Where a new value of a settings panel comes from: a slider or spinner, a preset list, or the loaded settings. */
public enum UpdateSource {
	SpinnerUpdate, ComboUpdate, GUIUpdate
}
