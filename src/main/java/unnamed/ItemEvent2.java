package unnamed;

import java.util.EventObject;

/** A change in the life of a job; its data hold the job under {@link Progressor#JOB}. */
public class ItemEvent2 extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Analytics data;

    public ItemEvent2(final Object source, final Analytics data) {
        super(source);
        this.data = data;
    }

    public Analytics getData() {
        return data;
    }

    public Analytics getResponse() {
        return data;
    }
}
