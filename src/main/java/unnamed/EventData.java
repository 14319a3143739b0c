package unnamed;

/** What an event carries: its named values. */
public class EventData {
    private final PropertyMap payload;

    public EventData(final PropertyMap payload) {
        this.payload = payload == null ? new PropertyMap() : payload;
    }

    public PropertyMap getPayload() {
        return payload;
    }
}
