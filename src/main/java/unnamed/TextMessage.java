package unnamed;

/** A message given as its text: shown as it is unless the text is also the key of a translated text. */
public class TextMessage extends Message {

    public TextMessage(final String text) {
        super(text);
    }
}
