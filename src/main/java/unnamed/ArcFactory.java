/*
 * Sweeps a rectangular cross-section along a circular arc whose centre line is a circle of radius
 * (radIn + radOut) / 2 in the plane z = 0, and packs the result into an ArcShape. createArc
 * samples the arc in steps of angleDelta and places four corners and four side normals per sample.
 * It stores them ring by ring at index step * 4 + i, the layout ArcShape.buildShape relies on when
 * it joins consecutive rings into quads.
 */
package unnamed;

import geom.Coordinate;
import geom.Reference;

// generate 3d shape by sweeping a rectangular profile along an arc

public class ArcFactory
{
	/**
	 * Paired sign tables walk the four profile corners in order (-,-), (+,-), (+,+), (-,+); xSigns
	 * picks the side along the outward direction, ySigns the side along the axis.
	 */
	private static final int [] xSigns = {-1, 1, 1, -1};
	private static final int [] ySigns = {-1, -1, 1, 1};
	
	public static ArcShape createArc(float angle, float radIn, float radOut, float angleDelta, float thickness)
	{
		ArcShape arc = new ArcShape();
		int [] lookup = Lookup.get();

		Reference tangent;
		Reference kAxis;
		Reference outward;
		double halfThickness;
		double a, x, y;
		Coordinate corner;
		Reference normal;

		arc.halfSpan = (radOut - radIn) / 2;
		arc.radius = (radOut + radIn) / 2;
		a = angle % (2 * Math.PI);

		if (a < 0)
		{
			a += 2 * Math.PI;
		}

		// Truncating division: angle π/2 with angleDelta 0.1 gives 15. Zero or negative counts
		// fall back to 1.
		arc.segmentCount = (int) (a / angleDelta);
		if (arc.segmentCount <= 0)
			arc.segmentCount = 1;

		arc.coordinates = new Coordinate[(arc.segmentCount + 1) * 4];
		arc.normals = new Reference[arc.coordinates.length];
		arc.vertexCount = arc.coordinates.length;
		arc.indexCount = arc.coordinates.length * 2;
		arc.indexCount = arc.segmentCount * 4 + arc.segmentCount * 4 + 4;
		arc.vertexCount = 4 * 2 + 4 * (arc.segmentCount + 1);
		float avg = arc.radius;
		kAxis = new Reference(GeometryUtil.axis());

		halfThickness = thickness / 2.0F;

		for (int step=0; step <= arc.segmentCount; step++)
		{
			// The last ring is pinned to the raw angle, so the final segment takes the remainder:
			// angle π/2 with angleDelta 0.1 puts ring 14 at 1.4 and ring 15 at about 1.571.
			a = step * angleDelta;
			if (step == arc.segmentCount)
			{
				a = angle;
			}

			x = (float) Math.cos(a);
			y = (float) Math.sin(a);

			tangent = new Reference((float)y, (float)-x, 0f);
			outward = new Reference(); outward.cross(kAxis, tangent);
			Coordinate profile = new Coordinate((float) (avg * x), (float) (avg * y), 0f);

			if (step == 0)
			{
				arc.startPoint = new Coordinate(profile);
				arc.startNormal = new Reference(tangent);
			}

			if (step == arc.segmentCount)
			{
				arc.endPoint = new Coordinate(profile);
				arc.endNormal = new Reference(tangent);
			}

			for (int i=0; i < 4; i++)
			{
				normal = new Reference();
				// Only xSigns enters the normal, so both corners on one outward side share a
				// normal.
				normal.x = (xSigns[i] * outward.x);
				normal.y = (xSigns[i] * outward.y);
				normal.z = (xSigns[i] * outward.z);

				arc.normals[step * 4 + i] = normal;

				// 2d profile across surface for sweeping
				corner = new Coordinate();
				corner.x = ((float)(profile.x + xSigns[i] * arc.halfSpan * outward.x + ySigns[i] * halfThickness * (kAxis.x)));
				corner.y = ((float) (profile.y + xSigns[i] * arc.halfSpan * outward.y + ySigns[i] * halfThickness * (kAxis.y)));
				corner.z = ((float) (profile.z + xSigns[i] * arc.halfSpan * outward.z + ySigns[i] * halfThickness * (kAxis.z)));

				arc.coordinates[step * 4 + i] = corner;
			}
		} // for step

		return arc;
	}
}
