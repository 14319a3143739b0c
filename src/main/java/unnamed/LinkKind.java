package unnamed;

/** What a setting or link holds, which chooses its editor: a file or folder path, a switch, a log, a button, a position or a web link. */
public enum LinkKind {
    PATH,
    FOLDER_PATH,
    BOOLEAN,
    STRING_LOG,
    BUTTON,
    POSITION3,
    HYPERPATH
}
