package unnamed;

/** An event of a page tree or an image panel, with its values under names (the panel, the point...). */
public class Event2 {

    private final Object source;
    private final PropertyMap properties;

    public Event2(final Object source, final PropertyMap properties) {
        this.source = source;
        this.properties = properties != null ? properties : new PropertyMap();
    }

    public Object getSource() {
        return source;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** The values of the event, as the map type the listener asks for. */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) properties;
    }
}
