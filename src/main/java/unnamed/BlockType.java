package unnamed;

import java.io.StreamTokenizer;
import java.util.List;

/** The blocks of the rule language: keyword, closing keyword and the keywords that open an alternative. */
public enum BlockType {
    UNDEFINED("", "", false),
    CONDITION("if", "end", false, "else"),
    LOOP("each", "end", false),
    INSTANTIATE("new", "end", false),
    PARENTHESIS("(", ")", true),
    ARRAY("[", "]", true);

    private final String keyword;
    private final String endKeyword;
    private final boolean quiet;
    private final List<String> alternatives;

    BlockType(final String keyword, final String endKeyword, final boolean quiet, final String... alternatives) {
        this.keyword = keyword;
        this.endKeyword = endKeyword;
        this.quiet = quiet;
        this.alternatives = List.of(alternatives);
    }

    public String getKeyword() {
        return keyword;
    }

    public String getEndKeyword() {
        return endKeyword;
    }

    public List<String> getAlternatives() {
        return alternatives;
    }

    /** true for the brackets, whose opening and closing is not logged */
    public boolean isQuiet() {
        return quiet;
    }

    /** the token type of a one-character keyword, else a value no token has */
    public int getKeywordChar() {
        return charOf(keyword);
    }

    public int getEndChar() {
        return charOf(endKeyword);
    }

    private static int charOf(final String s) {
        return s.length() == 1 ? s.charAt(0) : StreamTokenizer.TT_WORD - 100;
    }
}
