/*
 * Turns the ring-ordered corners and normals from ArcFactory into a MeshData of quad faces.
 * buildShape copies the points and appends two cap normals after the ring normals. It can add a
 * start and an end cap, then joins every pair of consecutive rings with four side quads.
 */
package unnamed;

import geom.Coordinate;
import geom.Point32;
import geom.Reference;

import java.util.ArrayList;

public class ArcShape
{
	public Coordinate startPoint;
	public Reference startNormal;
	public Coordinate endPoint;
	public Reference endNormal;
	public Reference [] normals;
	public Coordinate [] coordinates;
	public float radius;
	public int segmentCount;

	public int vertexCount;
	public int indexCount;
	public float halfSpan;

	public MeshData buildShape(boolean close)
	{
		int [] lookup = Lookup.get();
		int ii = 0;

		MeshData mesh = new MeshData(null);

		mesh.points = new Point32 [coordinates.length];

		for (Coordinate c : coordinates)
		{
			mesh.points[ii++] = new Point32(c);
		}

		mesh.normals = new Reference[normals.length + 2];
		ii = 0;
		
		for (Reference r : normals)
		{
			mesh.normals[ii++] = r;
		}

		int n1 = ii;
		int n2 = ii + 1;
		
		mesh.normals[n1] = startNormal;
		// The end cap gets a negated copy, so endNormal itself stays unchanged; startNormal is
		// shared as is.
		mesh.normals[n2] = new Reference(endNormal);
		mesh.normals[n2].negate();

		mesh.parts = new ArrayList<MeshPart>();
		MeshPart part = new MeshPart("");
		mesh.parts.add(part);
		int sides = 4;

		if (close)
		{
			Face face = new Face();
			part.add(face);

			for (int i=0; i < sides; i++)
			{
				face.addVertex(0 + i);
				face.addNormal(n1);
			}

			face = new Face();
			part.add(face);

			for (int i=0; i < sides; i++)
			{
				// Walking the last ring backwards reverses the winding relative to the start cap,
				// matching the flipped normal.
				face.addVertex(segmentCount * sides + sides - 1 - i);
				face.addNormal(n2);
			}
		}

		for (int arc=0; arc < segmentCount; arc++)
			for (int side = 0; side < sides; side++)
			{
				Face face = new Face();
				part.add(face);
				// Each quad runs from the next ring back to the current one, and % sides wraps the
				// last side: arc 0, side 3 gives vertices 7, 4, 0, 3. Normal indices equal vertex
				// indices, so each corner keeps its own side normal.
				face.addVertex(((arc + 1) * sides) + (side + 0) % sides);
				face.addVertex(((arc + 1) * sides) + (side + 1) % sides);
				face.addVertex(((arc + 0) * sides) + (side + 1) % sides);
				face.addVertex(((arc + 0) * sides) + (side + 0) % sides);
				face.addNormal(((arc + 1) * sides) + (side + 0) % sides);
				face.addNormal(((arc + 1) * sides) + (side + 1) % sides);
				face.addNormal(((arc + 0) * sides) + (side + 1) % sides);
				face.addNormal(((arc + 0) * sides) + (side + 0) % sides);
			}

		mesh.finish();

		return mesh;
	}
}
