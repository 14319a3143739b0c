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

    default void setTransform(final Matrix4 matrix, final ValueMap values, final boolean notify, final boolean record,
            final boolean children) {
        applyTransform(matrix, values, notify, record, children);
    }

    default void setTransform(final Matrix4 matrix, final ValueMap values, final boolean notify, final boolean record) {
        applyTransform(matrix, values, notify, record, true);
    }

    /** The values to put the object back to later (see {@link #getTransformValues()}). */
    default ValueMap snapshot() {
        return getTransformValues();
    }

    /** Moves the object by the matrix (see {@link #applyTransform}). */
    default void apply(final org.jogamp.vecmath.Matrix4d matrix, final ValueMap values, final boolean notify,
            final boolean record, final boolean children) {
        applyTransform(new Matrix4(matrix), values, notify, record, children);
    }

    /** The model item the object shows, whose position is the object's. */
    BaseItem getModel();

    /** The box the object fills in the scene. */
    Bounds2 getBounds();
}
