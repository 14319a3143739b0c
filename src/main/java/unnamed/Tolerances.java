package unnamed;

/** The sizes, in model units, below which shapes are not made and by which their editing and fitting step. */
public final class Tolerances {

	/** The smallest size of a shape. */
	public static double minSize = 0.001;
	/** The step the radius editor changes a size by. */
	public static double editorStep = 0.005;
	/** Half the thickness of the shell around a surface whose points a fit takes. */
	public static double shellGap = 0.02;

	private Tolerances() {
	}
}
