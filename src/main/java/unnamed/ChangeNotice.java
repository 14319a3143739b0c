package unnamed;

/** Tells the listeners of an editing state (the manipulator's, say) what changed in it. */
public class ChangeNotice {

    private final Object source;
    private final ChangeType change;

    public ChangeNotice(final Object source, final ChangeType change) {
        this.source = source;
        this.change = change;
    }

    public Object getSource() {
        return source;
    }

    public ChangeType getChange() {
        return change;
    }
}
