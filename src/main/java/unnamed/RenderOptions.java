package unnamed;

/** How the 3D view draws the scene: the program's settings of shading and level of detail. */
public class RenderOptions {

	/** Whether faces are shaded smooth. */
	public static boolean smoothShading = true;
	/** The level of detail meshes are drawn at (0 the finest). */
	public static int lodLevel;
}
