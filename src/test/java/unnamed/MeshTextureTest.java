package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.TexCoord2f;
import org.junit.jupiter.api.Test;

class MeshTextureTest {

	private static MeshData square() {
		final MeshData mesh = new MeshData("wall");
		// a square of side 2 standing in the xz plane, 5 off the origin
		mesh.points = new Point3d[] { new Point3d(5, 0, 0), new Point3d(7, 0, 0), new Point3d(7, 0, 2),
				new Point3d(5, 0, 2) };
		mesh.texCoords = new TexCoord2f[6];
		return mesh;
	}

	@Test
	void aFlatFaceIsTiledAlongItsFirstEdgeFromItsFirstCorner() {
		final MeshData mesh = square();
		assertEquals(5, mesh.tessellate(List.of(0, 1, 2, 3), null, "", "", 1, null, true, 0.5, 1, 0, false, null));
		assertNull(mesh.texCoords[0]);
		assertEquals(new TexCoord2f(0, 0), mesh.texCoords[1]);
		assertEquals(new TexCoord2f(2, 0), mesh.texCoords[2]);
		assertEquals(new TexCoord2f(2, 2), mesh.texCoords[3]);
		assertEquals(new TexCoord2f(0, 2), mesh.texCoords[4]);
		mesh.tessellate(List.of(0, 1, 2, 3), null, "", "", 0, null, true, 2, 0, 0, true, null);
		assertEquals(new TexCoord2f(0, 1), mesh.texCoords[1]);
	}

	@Test
	void aFaceThatIsNotFlatOrHasNoRoomGetsNoTextureCoordinates() {
		final MeshData mesh = square();
		assertEquals(3, mesh.tessellate(List.of(0, 1, 2, 3), null, "", "", 3, null, false, 1, 1, 0, false, null));
		assertNull(mesh.texCoords[3]);
		assertEquals(6, mesh.tessellate(List.of(0, 1, 2, 3), null, "", "", 4, null, true, 1, 1, 0, false, null));
	}
}
