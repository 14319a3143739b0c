package unnamed;

import java.util.List;

import error.Matrix4;

/**
 * An element of a scene that is placed by a transform (see {@link Kind}): its transform (local and with its parents),
 * the resource its transform is stored in, and its named members.
 */
public interface Section extends Kind {

	/** The stored transform properties of the element. */
	PropertyMap getRoot();

	PropertyMap getResource();

	String getResourceId();

	/** The element's transform relative to its parent. */
	Matrix4 getLocalMatrix();

	/** The element's transform with those of its parents. */
	Matrix4 getWorldMatrix();

	/** The element's position: the translation of its transform with those of its parents. */
	default error.Point3d getPosition() {
		final Matrix4 m = getWorldMatrix();
		return new error.Point3d(m.m03, m.m13, m.m23);
	}

	/** The element's transform relative to its parent (see {@link #getLocalMatrix()}). */
	default error.Matrix4 getTransform() {
		return new error.Matrix4(getLocalMatrix());
	}

	/** The element's transform with those of its parents (see {@link #getWorldMatrix()}). */
	default error.Matrix4 getWorldTransform() {
		return new error.Matrix4(getWorldMatrix());
	}

	/** The preferred placement of the element, or null. */
	default error.Matrix4 getPriority() {
		return null;
	}

	List<Member> getMembers();

	/** The value the element holds, as a table shows it. */
	Object getValue();

	/** The name of the element's type, as a table shows it. */
	default String getTypeName() {
		return getClass().getSimpleName();
	}
}
