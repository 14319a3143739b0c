package unnamed;

/** Tells the listeners of the manipulator what changed in its state. */
public class ChangeNotice {

    private final ManipulatorState source;
    private final ChangeType change;

    public ChangeNotice(final ManipulatorState source, final ChangeType change) {
        this.source = source;
        this.change = change;
    }

    public ManipulatorState getSource() {
        return source;
    }

    public ChangeType getChange() {
        return change;
    }
}
