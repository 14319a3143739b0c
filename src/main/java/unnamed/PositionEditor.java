package unnamed;

import javax.swing.JPanel;

import error.Point3d;
import geometry.Vector33;

/** The position chooser of the transform dialogs, whose kind and state they give as an action type and a visibility. */
@SuppressWarnings("serial")
public class PositionEditor extends PositionChooser {

	public PositionEditor(final Messages label, final boolean editable, final ActionType type, final Visibility visibility,
			final JPanel extra) {
		super(label, editable, ValueType.valueOf(type.name()), visibility == Visibility.ENABLED ? ItemState2.ENABLED
				: visibility == Visibility.HIDDEN ? ItemState2.HIDDEN : ItemState2.READ_ONLY, extra);
		setVisible(visibility != Visibility.HIDDEN);
	}

	/** A chooser for a setting of the kind (a position), in the edit state. */
	public PositionEditor(final Messages label, final boolean editable, final LinkKind kind, final EditState state,
			final JPanel extra) {
		super(label, editable, ValueType.valueOf(kind.name()), ItemState2.valueOf(state.name()), extra);
		setVisible(state.isVisible());
	}

	public void setPoint(final d.Placeable p) {
		setPosition(new Vector33(p.getX(), p.getY(), p.getZ()));
	}

	public void setPoint(final Point3d p) {
		setPosition(new Vector33(p.x, p.y, p.z));
	}

	public Point3d getPoint() {
		final Vector33 v = getValue();
		return new Point3d(v.x, v.y, v.z);
	}
}
