package image;

/** How {@link Streams#open} reads a file. */
public enum StreamType {
    /** plain bytes, or unpacked when the file starts with the gzip magic */
    GENERIC,
    PLAIN,
    GZIP
}
