package unnamed;

import geometry.Vector34;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;

/** A box made for another shape (the box of a solid shape): a {@link Cuboid} whose faces can be left out. */
public class BoxBranch extends Cuboid {

	public BoxBranch(final AppContext context, final CacheStats stats) {
		super(context, stats);
	}

	/** Which of the six faces are shown. */
	public void setFaceFlags(final boolean[] faces) {
		setEnabledFaces(faces);
	}

	/** The scene of the box: its twelve edges, with what a cuboid draws over them. */
	@Override
	public BranchGroup createBranchGroup(final ViewHandle view) {
		final BranchGroup group = super.createBranchGroup(view);
		if (group != null) {
			for (int i = 0; i < 12; i++) {
				final Vector34[] ends = getEdgeEndpoints(i, false);
				final Shape3D edge = ends == null ? null : Lines.createEdgeShape(ends[0], ends[1], getColor(),
						getStyle() != null ? getStyle() : "", null, 0f, false, view, isSelected(), isHovered(), false, 1f);
				if (edge != null) {
					group.addChild(edge);
				}
			}
		}
		return group;
	}
}
