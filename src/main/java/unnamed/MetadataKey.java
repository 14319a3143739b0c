package unnamed;

/** The kinds of files written beside a page: its preview and its tiles. */
public enum MetadataKey {
    PREVIEW, TILE
}
