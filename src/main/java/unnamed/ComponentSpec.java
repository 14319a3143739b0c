package unnamed;

/** Where a message panel is shown: in the hover window or in the message list. */
public enum ComponentSpec {
    HOVER, LIST
}
