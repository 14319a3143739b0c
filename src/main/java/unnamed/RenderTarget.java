package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A cloud of points loaded for rendering ({@link ConverterBase}) with the step that renders the whole of it. A target
 * is its own scene and view: those name the reference system of its points.
 */
public class RenderTarget extends ConverterBase {
	private Projector step;

	public RenderTarget(final Camera source) {
		super(source);
	}

	/** Reads a cloud written by {@link #write}: per point x, y, z (floats), index and flags (ints). */
	public static RenderTarget read(final Path file, final Camera source) throws IOException {
		final RenderTarget t = new RenderTarget(source);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
			while (true) {
				final float x;
				try {
					x = in.readFloat();
				} catch (final EOFException end) {
					break;
				}
				t.add(new ProjectedPoint(x, in.readFloat(), in.readFloat(), in.readInt(), in.readInt()));
			}
		}
		return t;
	}

	public void write(final Path file) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
			for (final ProjectedPoint p : getPoints()) {
				out.writeFloat(p.getX());
				out.writeFloat(p.getY());
				out.writeFloat(p.getZ());
				out.writeInt(p.getIndex());
				out.writeInt(p.getFlags());
			}
		}
	}

	public RenderTarget getScene() {
		return this;
	}

	public RenderTarget getView() {
		return this;
	}

	public RenderTarget getRoot() {
		return this;
	}

	/** The step that renders the whole target, as it stands in the scene. */
	public synchronized Projector getProjector() {
		if (step == null) {
			step = new Projector(this, null, true, "");
		}
		return step;
	}

	public PassStep getPassStep() {
		return getProjector();
	}
}
