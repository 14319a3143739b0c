package unnamed;

import java.util.function.Consumer;

/** Hands the edits of a {@link RadiusGizmo} to the item it edits: a new scale of its size, a new box. */
public class GizmoListener {

	private final RadialItem target;
	private final Consumer<Double> onScale;
	private final Consumer<BoxItem> onBox;

	public GizmoListener(final RadialItem target, final Consumer<Double> onScale, final Consumer<BoxItem> onBox) {
		this.target = target;
		this.onScale = onScale;
		this.onBox = onBox;
	}

	public RadialItem getTarget() {
		return target;
	}

	public void scaleChanged(final double scale) {
		onScale.accept(scale);
	}

	public void boxChanged(final BoxItem box) {
		onBox.accept(box);
	}
}
