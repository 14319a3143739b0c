package model;

import org.jogamp.vecmath.Matrix4d;

/** The placement matrix of an entry's category under the name the entry forms use. */
public class Category extends geometry.Category {

	public Category() {
	}

	public Category(final Matrix4d m) {
		super(m);
	}
}
