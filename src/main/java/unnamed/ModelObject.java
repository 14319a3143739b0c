package unnamed;

import java.util.function.Consumer;

/** An object of the model; others may hear when one changed, and a visitor can walk it. */
public interface ModelObject {
    /** called when the imported object has changed */
    default void modelObjectChanged(final ModelObject imported) {
    }

    /** whether the object was changed (objects that keep no changes never are) */
    default boolean isChanged() {
        return false;
    }

    /** shows or hides the object (objects that are never shown ignore it) */
    default void setVisible(final boolean visible) {
    }

    /** hands this object to the visitor (objects with parts hand those too) */
    default void visit(final Consumer<ModelObject> visitor) {
        visitor.accept(this);
    }
}
