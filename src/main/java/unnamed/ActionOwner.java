package unnamed;

/** The owner of actions; the last one made is the shared instance that the action listeners perform on. */
public abstract class ActionOwner {
    static ActionOwner instance;

    protected ActionOwner() {
        instance = this;
    }

    public abstract void perform();
}
