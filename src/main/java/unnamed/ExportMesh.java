package unnamed;

import java.util.List;

/** A mesh made of a shape for export whose faces come in groups (each face a list of corner indices). */
public class ExportMesh extends MeshObject {

	public List<FaceGroup> groups;

	public ExportMesh(final String name) {
		super(name);
	}

	/**
	 * Appends the face to the mesh (see {@link MeshObject#appendNode}).
	 *
	 * @return the offset after the face's corners
	 */
	public int addFace(final unnamed.Face face, final Object stats, final String material, final String faceName,
			final int offset, final List<?> items, final boolean withFaces, final double uvScale,
			final double uvRotation, final int uvMode, final boolean flip, final Object filter) {
		if (withFaces) {
			getFaces().add(new MeshObject.Face(faceName, material, offset, face.size()));
		}
		return offset + face.size();
	}
}
