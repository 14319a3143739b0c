package unnamed;

/** The colors the display uses. */
public enum PaletteMode {
	COLOR, GRAY
}
