/*
 * Builds a spherical cap as stacked rings of points with sphere normals, plus an apex and a
 * base-centre point. It triangulates the cap either as a Java 3D IndexedTriangleArray or as
 * MeshData. The constructor computes all points, normals and the triangle count; getGeometry
 * builds the Java 3D geometry on first use unless the constructor already did, and buildShape
 * emits the same triangles as Face objects. Both builders assume ring r occupies indices r *
 * segments up to r * segments + segments - 1, followed by the apex at rings * segments and the
 * base centre after it.
 */
package unnamed;

import geom.Coordinate;
import geom.Point32;
import geom.Reference;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.IndexedTriangleArray;

public class Dome
{
	// spherical cap from z = 0 up to z = height, built from stacked rings

	private Reference [] normals;
	private Coordinate [] coordinates;
	private int vertexCount;
	/**
	 * Holds a triangle count, not an index count; buildGeometry multiplies it by 3.
	 */
	private int indexCount;
	private byte rings;
	private byte segments;
	private float halfWidth;
	private float height;
	private float radius;
	private float offset;
	private Geometry geometry;

	public Geometry getGeometry()
	{
		if (geometry == null)
		{
			geometry = buildGeometry();
		}

		return geometry;
	}

	public Reference [] getNormals()
	{
		return normals;
	}

	public Coordinate [] getCoordinates()
	{
		return coordinates;
	}
	public int getVertexCount()
	{
		return vertexCount;
	}
	public int getIndexCount()
	{
		return indexCount;
	}
	public float getOffset()
	{
		return offset;
	}
	public float getRadius()
	{
		return radius;
	}
	public float getHalfWidth()
	{
		return halfWidth;
	}

	public Dome(float width, float height, int segCount, boolean withGeometry)
	{
		segments = (byte) segCount;
		rings = (byte)(segCount * 0.5);
		// offset shifts so z=0 at dome base
		halfWidth = width;
		this.height = height;
		// Sphere radius of a cap whose base circle has radius width: width 3 and height 1 give
		// radius 5 and offset 4, so the sphere centre sits at z = -4 and the top at z = 1.
		radius = (width * width + height * height) / (2 * height);
		offset = radius - height;
		double sweep = height / (radius * 2);
		// Rings scale with the fraction of the sphere diameter the cap covers: 16 segments on the
		// 3-by-1 cap give 16 * 0.1 = 1.6, truncated to 1 and raised to the floor of 5.
		rings = (byte)(segments * sweep);

		if (rings < 5)
			rings = 5;

		coordinates = new Coordinate[rings * segments + 2];
		normals = new Reference[coordinates.length];

		for (int r=0; r < rings; r++)
		{
			// Rings start at z = 0 and stop one step below the apex, which is added separately;
			// chordLen is the ring's radius on the sphere, 3 at z = 0 for the example cap.
			double z = r * height / rings;
			double chordLen = Math.sqrt(radius * radius - (z + offset) * (z + offset));
			List<Coordinate>circleXY = CircleFactory.ringPoints(new Coordinate(0f, 0f, (float)z), GeometryUtil.axis(), chordLen, segments);

			for (int i=0; i < segments; i++)
			{
				Coordinate p = circleXY.get(i);
				coordinates[r * segments + i] = p;
				// Adding offset to z gives the direction from the sphere centre at (0, 0, -offset)
				// to the point, which is the outward sphere normal.
				normals[r * segments + i] = new Reference(p.x, p.y, p.z + offset);
				normals[r * segments + i].normalize();
			}
		}

		coordinates[rings * segments] = new Coordinate(0f, 0f, height);
		coordinates[rings * segments + 1] = new Coordinate(0f, 0f, 0f);
		normals[rings * segments] = new Reference(GeometryUtil.axis());
		normals[rings * segments + 1] = new Reference(0f, 0f, -1f);
		// Body quads give 2 * (rings - 1) * segments triangles and the two fans add 2 * segments,
		// so the total is 2 * rings * segments, for example 160 for 5 rings of 16.
		indexCount = rings * segments * 2 - (segments << 1);
		indexCount += (segments << 1);
		vertexCount = coordinates.length;

		if (withGeometry)
		{
			geometry = buildGeometry();
		}
	}

	private Geometry buildGeometry()
	{
		if (coordinates == null)
			return null;

		Geometry geom = null;

		{
			int nIndices = indexCount;
			IndexedTriangleArray itaGeometry = new IndexedTriangleArray(coordinates.length, IndexedTriangleArray.COORDINATES | IndexedTriangleArray.NORMALS, nIndices * 3);
			itaGeometry.setCoordinates(0, coordinates);
			itaGeometry.setNormals(0, normals);
			int iIndex = 0;

			// draw body
			for (int r = 0; r < rings - 1; r++)
				for (int i=0; i < segments; i++)
				{
					// Each quad between ring r and ring r + 1 becomes two triangles,
					// (r,i),(r,i+1),(r+1,i) and (r,i+1),(r+1,i+1),(r+1,i); % segments closes the
					// ring.
					itaGeometry.setCoordinateIndex(iIndex, (r) * segments + i);	// base coordinate
					itaGeometry.setNormalIndex(iIndex, r * segments + i);
					iIndex++;
					itaGeometry.setCoordinateIndex(iIndex, r * segments + (i + 1) % segments);
					itaGeometry.setNormalIndex(iIndex, r * segments + (i + 1) % segments);
					iIndex++;
					itaGeometry.setCoordinateIndex(iIndex, (r + 1) * segments + i);
					itaGeometry.setNormalIndex(iIndex, (r + 1) * segments + i);
					iIndex++;
					itaGeometry.setCoordinateIndex(iIndex, r * segments + (i + 1) % segments);
					itaGeometry.setNormalIndex(iIndex, r * segments  + (i + 1) % segments);
					iIndex++;
					itaGeometry.setCoordinateIndex(iIndex, (r + 1) * segments + (i + 1) % segments);
					itaGeometry.setNormalIndex(iIndex, (r + 1) * segments  + (i + 1) % segments);
					iIndex++;
					itaGeometry.setCoordinateIndex(iIndex, (r + 1) * segments + i);
					itaGeometry.setNormalIndex(iIndex, (r + 1) * segments + i);
					iIndex++;
				}

			// top cap, fanned from the apex
			for (int i=0; i < segments; i++)
			{
				itaGeometry.setCoordinateIndex(iIndex, rings * segments);
				itaGeometry.setNormalIndex(iIndex, rings * segments);
				iIndex++;
				itaGeometry.setCoordinateIndex(iIndex, (i) + (rings - 1) * segments);
				itaGeometry.setNormalIndex(iIndex, (i) + (rings - 1) * segments);
				iIndex++;
				itaGeometry.setCoordinateIndex(iIndex, (i + 1) % segments + (rings - 1) * segments);
				itaGeometry.setNormalIndex(iIndex, (i + 1) % segments + (rings - 1) * segments);
				iIndex++;
			}

			// bottom cap, fanned from the base center
			for (int i=0; i < segments; i++)
			{
				itaGeometry.setCoordinateIndex(iIndex, rings * segments + 1);
				itaGeometry.setNormalIndex(iIndex, rings * segments + 1);
				iIndex++;
				itaGeometry.setCoordinateIndex(iIndex, (i + 1) % segments);
				// Bottom triangles list i + 1 before i, the reverse of the top fan, and use the
				// flat base normal at all three corners instead of the sphere normals.
				itaGeometry.setNormalIndex(iIndex, rings * segments + 1);
				iIndex++;
				itaGeometry.setCoordinateIndex(iIndex, i);
				itaGeometry.setNormalIndex(iIndex, rings * segments + 1);
				iIndex++;
			}

			geom = itaGeometry;
			
		}

		return geom;
	}

	public MeshData buildShape()
	{
		if (coordinates == null)
			return null;

		MeshData mesh = new MeshData(null);
		mesh.points = new Point32[coordinates.length];

		for (int i=0; i < coordinates.length; i++)
		{
			mesh.points[i] = new Point32(coordinates[i]);
		}

		// The mesh shares this Dome's normals array rather than a copy, so later changes to either
		// show in both.
		mesh.normals = normals;
		mesh.parts = new ArrayList<MeshPart>();
		MeshPart part = new MeshPart("");
		mesh.parts.add(part);

		// draw body
		for (int r = 0; r < rings - 1; r++)
		{
			for (int i=0; i < segments; i++)
			{
				// Emits the same two triangles per quad and the same cap fans as buildGeometry, in
				// the same order, as Face objects.
				Face face = new Face();
				part.add(face);
				face.addVertex(r * segments + i);	// base coordinate
				face.addNormal(r * segments + i);
				face.addVertex(r * segments + (i + 1) % segments);
				face.addNormal(r * segments + (i + 1) % segments);
				face.addVertex((r + 1) * segments + i);
				face.addNormal((r + 1) * segments + i);

				face = new Face();
				part.add(face);
				face.addVertex(r * segments + (i + 1) % segments);
				face.addNormal(r * segments  + (i + 1) % segments);
				face.addVertex((r + 1) * segments + (i + 1) % segments);
				face.addNormal((r + 1) * segments  + (i + 1) % segments);
				face.addVertex((r + 1) * segments + i);
				face.addNormal((r + 1) * segments + i);
			}
		}

		// top cap, fanned from the apex
		for (int i=0; i < segments; i++)
		{
			Face face = new Face();
			part.add(face);
			face.addVertex(rings * segments);
			face.addNormal(rings * segments);
			face.addVertex((i) + (rings - 1) * segments);
			face.addNormal((i) + (rings - 1) * segments);
			face.addVertex((i + 1) % segments + (rings - 1) * segments);
			face.addNormal((i + 1) % segments + (rings - 1) * segments);
		}

		// bottom cap, fanned from the base center
		for (int i=0; i < segments; i++)
		{
			Face face = new Face();
			part.add(face);
			face.addVertex(rings * segments + 1);
			face.addNormal(rings * segments + 1);
			face.addVertex((i + 1) % segments);
			face.addNormal(rings * segments + 1);
			face.addVertex(i);
			face.addNormal(rings * segments + 1);
		}

		mesh.finish();

		return mesh;
	}
}
