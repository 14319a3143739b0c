package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of the measured elements of a model, searched for the elements that belong together. */
public class ElementGroup {

    private final List<BaseElement> elements = new ArrayList<>();

    public List<BaseElement> getElements() {
        return elements;
    }
}
