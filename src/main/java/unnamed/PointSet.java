package unnamed;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/** The points of a cloud made a Java3D point geometry, with the indices of the points in their scan. */
public class PointSet {

	public final int[] indices;
	public final int sourceIndex;
	public final GeometryArray geometry;
	private final String label;

	/**
	 * @param points the points, of which at most count are taken
	 * @param color the colour of all points (red, green, blue), or an empty array for none
	 * @param colorByLayer whether the points are shaded by their layer (when no colour is given)
	 * @param colorByDepth whether the points are shaded by their depth (when no colour is given)
	 * @param sourceIndex the index of the scan the points come from
	 */
	public PointSet(final Stream<DepthKey> points, final int count, final float[] color, final boolean colorByLayer,
			final boolean colorByDepth, final int sourceIndex) {
		final List<DepthKey> list = points.limit(Math.max(0, count)).collect(Collectors.toList());
		this.sourceIndex = sourceIndex;
		this.indices = new int[list.size()];
		final boolean colored = color.length >= 3 || colorByLayer || colorByDepth;
		if (list.isEmpty()) {
			this.geometry = null;
			this.label = "";
			return;
		}
		final PointArray array = new PointArray(list.size(),
				GeometryArray.COORDINATES | (colored ? GeometryArray.COLOR_3 : 0));
		int maxLayer = 1;
		int maxDepth = 1;
		for (final DepthKey p : list) {
			maxLayer = Math.max(maxLayer, p.getLayer());
			maxDepth = Math.max(maxDepth, p.getDepth());
		}
		for (int i = 0; i < list.size(); i++) {
			final DepthKey p = list.get(i);
			indices[i] = p.getIndex();
			array.setCoordinate(i, new float[] { p.getX(), p.getY(), p.getZ() });
			if (color.length >= 3) {
				array.setColor(i, new float[] { color[0], color[1], color[2] });
			} else if (colored) {
				final float shade = colorByLayer ? p.getLayer() / (float) maxLayer : p.getDepth() / (float) maxDepth;
				array.setColor(i, new float[] { shade, shade, shade });
			}
		}
		this.geometry = array;
		this.label = list.size() + " points";
	}

	public String getLabel() {
		return label;
	}

	public boolean isValid() {
		return geometry != null;
	}
}
