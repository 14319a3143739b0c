package unnamed;

import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * An entity of a project's scene as its editors see it (an element, a folder of elements): its name, the fields
 * its records have, the box it fills, the values that its placement can be put back to, and its placement. A session
 * shows it as a dockable item (see MainFrame.handleEvent).
 */
public interface Kind extends DockableItem {

	String getName();

	default String getLabel() {
		return getName();
	}

	/** The fields of the entity's records. */
	List<Field> getFields();

	/** The layer the entity is drawn on; none for an entity drawn on no layer of its own. */
	default Object getLayer() {
		return null;
	}

	Bounds2 getBounds();

	/** The values that a later {@link #transform} can put the entity back to. */
	CompletionCallback getState();

	/**
	 * Moves the entity by the matrix, from the state given; with notify its listeners hear of it, with record it
	 * can be undone, with children its children move too.
	 */
	void transform(Matrix4d matrix, PropertyMap state, boolean notify, boolean record, boolean children);

	/** The values the entity's placement can be put back to (see {@link #getState()}). */
	default CompletionCallback getProperties() {
		return getState();
	}

	default CompletionCallback getTransforms() {
		return getState();
	}

	/** The same as {@link #transform}. */
	default void apply(final Matrix4d matrix, final PropertyMap state, final boolean notify, final boolean record,
			final boolean children) {
		transform(matrix, state, notify, record, children);
	}

	default void apply(final Matrix4d matrix, final PropertyMap state, final boolean notify, final boolean record) {
		transform(matrix, state, notify, record, true);
	}

	default void applyTransform(final Matrix4d matrix, final PropertyMap state, final boolean notify,
			final boolean record, final boolean children) {
		transform(matrix, state, notify, record, children);
	}

	/** The key its values are kept under by the controller: its name. */
	default String getCallbackId() {
		return getName();
	}

	/**
	 * The values a placement given in the scene is applied with: the entity's state placed at the origin, so that
	 * the matrix handed to {@link #transform} becomes its placement.
	 */
	default CompletionCallback getCompletionCallback() {
		final CompletionCallback values = new CompletionCallback(getState());
		values.put(Node3.TRANSFORM_KEY, MatrixUtil.identity());
		return values;
	}

	default void applyTransform(final Matrix4d matrix, final PropertyMap state, final boolean notify, final boolean record) {
		transform(matrix, state, notify, record, true);
	}

	default void setTransform(final Matrix4d matrix, final PropertyMap state, final boolean notify, final boolean record,
			final boolean children) {
		transform(matrix, state, notify, record, children);
	}

	default void setTransform(final Matrix4d matrix, final PropertyMap state, final boolean notify, final boolean record) {
		setTransform(matrix, state, notify, record, true);
	}

	/** The placement of the entity as a matrix (see {@link #getCategory()}). */
	default geometry.Category getMatrix() {
		return new geometry.Category(getCategory());
	}

	default geometry.Category getTransform() {
		return getMatrix();
	}

	/** The box the entity fills, as an extent of points. */
	default PointIndex<?> getMesh() {
		final PointIndex<Object> box = new PointIndex<>();
		final Bounds2 b = getBounds();
		if (Bounds2.isValid(b)) {
			for (int i = 0; i < 8; i++) {
				box.include(new org.jogamp.vecmath.Point3d(b.corner(i)));
			}
		}
		return box;
	}

	/** The placement of the entity relative to its parent. */
	error.Matrix4 getCategory();

	/** The placement of the entity in the scene. */
	default error.Matrix4 getRootCategory() {
		return getCategory();
	}
}
