package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Config2.AffineMatrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class ShapeStorageTest {

	@Test
	void aShapeReadBackHasItsLabelPropertiesAndPlacement() throws IOException {
		final ShapeBase shape = new ShapeBase();
		final AffineMatrix m = new AffineMatrix();
		m.rotZ(0.5);
		m.setScale(2);
		m.setTranslation(new Vector3d(1, 2, 3));
		shape.setTransform(m);
		shape.setLabel("pillar");
		shape.setProperty("grade", "B", false);
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final BinaryWriter writer = new BinaryWriter();
		writer.setStream(new DataOutputStream(bytes));
		shape.write(writer);
		writer.getStream().flush();

		final ShapeBase read = new ShapeBase();
		read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "site.dat", "site", true, null);
		assertEquals("pillar", read.getLabel());
		assertEquals("B", read.getProperty("grade"));
		assertTrue(read.getTransform().epsilonEquals(m, 1e-12));
		assertEquals(2, read.getScale(), 1e-6);
		final Point3d p = new Point3d(1, 2, 3);
		read.getInverseTransform().transform(p);
		assertEquals(0, p.distance(new Point3d()), 1e-12);

		final byte[] cut = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 8);
		assertThrows(IOException.class, () -> new ShapeBase()
				.readFrom(new DataInputStream(new ByteArrayInputStream(cut)), null, null, true, null));
	}

	@Test
	void aPlacementThatCannotBeWrittenFailsTheWrite() throws IOException {
		final ShapeBase shape = new ShapeBase();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final BinaryWriter writer = new BinaryWriter();
		writer.setStream(new DataOutputStream(bytes));
		shape.write(writer);
		writer.getStream().flush();
		final int room = bytes.size() - 8;
		final BinaryWriter full = new BinaryWriter();
		full.setStream(new DataOutputStream(new OutputStream() {
			private int written;

			@Override
			public void write(final int b) throws IOException {
				if (++written > room) {
					throw new IOException("disk full");
				}
			}
		}));
		assertThrows(IOException.class, () -> shape.write(full));
	}
}
