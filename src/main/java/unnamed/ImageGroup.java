package unnamed;

/** Images shown together, filed under the element they picture. */
public class ImageGroup {

    private final Element2 element;

    public ImageGroup(final Element2 element) {
        this.element = element;
    }

    public Element2 element() {
        return element;
    }
}
