package unnamed;

import java.util.List;

import geometry.Matrix4;
import geometry.Matrix42;

/** An object placed in a scene: its name and key, its matrices and values, and the items it holds. */
public interface SceneObject {
    String getName();

    /** the key its values are kept under in the document */
    String getKey();

    /** the placement relative to its parent */
    Matrix42 getMatrix();

    Matrix42 getWorldMatrix();

    /** the transform that was applied last */
    Matrix42 getTransform();

    ValueMap getValueMap();

    /** the values of the transform, to be restored later */
    ValueMap getTransformValues();

    List<Item2> getItems();

    /** moves the object by the matrix; with notify listeners hear of it, with record it can be undone, with children they move too */
    void applyTransform(Matrix4 matrix, ValueMap values, boolean notify, boolean record, boolean children);

    default void applyTransform(final Matrix4 matrix, final ValueMap values, final boolean notify, final boolean record) {
        applyTransform(matrix, values, notify, record, true);
    }
}
