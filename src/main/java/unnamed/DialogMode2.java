package unnamed;

/** What a file dialog asks for: one file to open, several, or one to save. */
public enum DialogMode2 {
    OPEN_ONE, OPEN_MULTIPLE, SAVE_ONE
}
