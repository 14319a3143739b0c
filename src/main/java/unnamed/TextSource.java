package unnamed;

/** A text that a label shows: its {@code toString()} gives the text, made when it is shown. */
public interface TextSource {
}
