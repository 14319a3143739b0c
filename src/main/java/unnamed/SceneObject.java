package unnamed;

import java.util.List;

import geometry.Matrix42;

/** An object placed in a scene (see {@link Kind}): its key, its placement in the scene, its values and its items. */
public interface SceneObject extends Kind {

    /** the key its values are kept under in the document */
    String getKey();

    /** The key the project keeps its values under (see {@link #getCallbackId()}). */
    default String getPropertyKey() {
        return getCallbackId();
    }

    Matrix42 getWorldMatrix();

    ValueMap getValueMap();

    /** the values of the transform, to be restored later */
    ValueMap getTransformValues();

    /** The items the object holds; none (null) for an object that holds none. */
    default List<Item2> getItems() {
        return null;
    }

    /** The values to put the object back to later (see {@link #getTransformValues()}). */
    default ValueMap snapshot() {
        return getTransformValues();
    }

    /** The model item the object shows, whose position is the object's; none for an object that shows none. */
    default BaseItem getModel() {
        return null;
    }
}
