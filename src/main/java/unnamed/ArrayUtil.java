package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of the faces of a mesh; statically, checks of arrays. */
public class ArrayUtil {

	private static int[] indexArray;

	private final String name;
	public final List<Node2> children = new ArrayList<>();

	public ArrayUtil(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void add(final Node2 face) {
		children.add(face);
	}

	/** @return whether the array is null or has no elements */
	public static boolean isEmpty(final Object[] array) {
		return array == null || array.length == 0;
	}

	/** @return the shared index array, or null when none was made */
	public static int[] createIndexArray() {
		return indexArray;
	}
}
