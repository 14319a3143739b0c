package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/** A stream tokenizer set up for the rule language, which closes its reader. */
public class Tokenizer extends StreamTokenizer implements Closeable {
    private final Reader reader;

    public Tokenizer(final Reader reader) {
        super(reader);
        this.reader = reader;
        resetSyntax();
        wordChars('a', 'z');
        wordChars('A', 'Z');
        wordChars('0', '9');
        wordChars(128, 0xffff);
        wordChars('_', '_');
        wordChars('.', '.');
        wordChars('-', '-');
        wordChars(':', ':');
        wordChars('*', '*');
        whitespaceChars(0, ' ');
        commentChar('#');
        quoteChar('"');
        eolIsSignificant(true);
    }

    @Override
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            // nothing left to read
        }
    }
}
