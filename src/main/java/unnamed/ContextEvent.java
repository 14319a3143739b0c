package unnamed;

/** The context the application works in, as handed to context listeners before and after a change. */
public class ContextEvent {
    private final Object context;

    public ContextEvent(final Object context) {
        this.context = context;
    }

    public Object getContext() {
        return context;
    }
}
