package unnamed;

import org.jogamp.vecmath.Matrix4d;

/**
 * A saved view of a project: its name, the options of its title, the camera transform, the viewport and the label.
 * In an export a view builds the element that shows it.
 */
public abstract class BaseView {

	protected String options = "";
	protected final Matrix4d transform = new Matrix4d();
	protected ValueMap viewport = new ValueMap();
	protected String label = "";
	private final String name;

	protected BaseView(final String name) {
		this.name = name;
		transform.setIdentity();
	}

	public String getName() {
		return name;
	}

	/** The element that shows the view in an export (flattened into one when canFlatten). */
	protected abstract BranchItem buildContent(boolean flattened, AppContext2 context, ExportContext exports,
			boolean canFlatten, boolean lowDetail);
}
