package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.TexCoord2f;

import geometry.Atmosphere;
import geometry.Matrix4;
import geometry.Vector33;

/**
 * A mesh made of a shape for export: its vertices, normals and texture coordinates, its placement, the groups of
 * its faces and the faces appended, each with its name, material and first corner.
 */
public class MeshObject {

	/** A face appended to the mesh: its corners start at offset in the list of corners. */
	public static class Face {
		public final String name;
		public final String material;
		public final int offset;
		public final int corners;

		Face(final String name, final String material, final int offset, final int corners) {
			this.name = name;
			this.material = material;
			this.offset = offset;
			this.corners = corners;
		}
	}

	public Vector33[] vertices;
	public Atmosphere[] normals;
	public TexCoord2f[] texCoords;
	public List<ArrayUtil> nodes;

	private final String name;
	private Matrix4 transform;
	private final List<Face> faces = new ArrayList<>();
	private boolean finished;

	public MeshObject(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTransform(final Matrix4 transform) {
		this.transform = transform;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	/**
	 * Appends the face the node describes (one item per corner) to the mesh.
	 *
	 * @param withFaces whether faces are kept; else the node only counts its corners
	 * @return the offset after the face's corners
	 */
	public int appendNode(final Node2 node, final Object stats, final String material, final String faceName,
			final int offset, final List<?> items, final boolean withFaces, final double snap, final double minLength,
			final int depth, final boolean flip, final Object filter) {
		if (finished) {
			throw new IllegalStateException("mesh finished: " + name);
		}
		final int corners = node.getItems().size();
		if (withFaces) {
			faces.add(new Face(faceName, material, offset, corners));
		}
		return offset + corners;
	}

	public List<Face> getFaces() {
		return faces;
	}

	/** Ends the building of the mesh; no face can be appended afterwards. */
	public void finish() {
		finished = true;
	}
}
