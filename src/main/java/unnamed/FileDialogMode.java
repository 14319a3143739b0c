package unnamed;

/** What a file chooser asks for. */
public enum FileDialogMode {
	OPEN_ONE, OPEN_MULTIPLE, SAVE_ONE, FOLDER
}
