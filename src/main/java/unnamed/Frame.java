package unnamed;

/** One open block on the stack of the {@link RuleParser}. */
public class Frame {
    private final BlockType type;
    private final int line;

    public Frame(final BlockType type, final int line) {
        this.type = type;
        this.line = line;
    }

    public BlockType getType() {
        return type;
    }

    public int getLine() {
        return line;
    }

    @Override
    public String toString() {
        return type + "@" + line;
    }
}
