package unnamed;

/** Where a hover was found: in the 3D scene, or in a list or table of the shape's parts. */
public enum HoverSource {
	SCENE, TABLE
}
