/*
 * Wraps one PropertyMap, set at construction and only read afterwards.
 */
package unnamed;

public class FilterEvent {
    private PropertyMap value= null;
    public FilterEvent(PropertyMap value) {
        this.value = value;
    }

    public PropertyMap getValue() {
        return value;
    }
}
