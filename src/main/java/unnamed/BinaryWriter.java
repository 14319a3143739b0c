package unnamed;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jogamp.vecmath.Point3d;

/** The binary stream that models are written to, with the settings of the target format. */
public class BinaryWriter implements Closeable {

	private DataOutputStream stream;
	/** The name of the target format. */
	private String name;
	private String flags;
	private int version;
	private int mode;
	/** The point that becomes the origin of written coordinates. */
	private Point3d origin = new Point3d();
	/** Written lengths are multiplied by this. */
	private double unitScale = 1.0;

	public BinaryWriter() {
	}

	public BinaryWriter(final File file) throws IOException {
		this.stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		this.name = file.getName();
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public void setStream(final DataOutputStream stream) {
		this.stream = stream;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getTarget() {
		return name;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(final String flags) {
		this.flags = flags;
	}

	public int getVersion() {
		return version;
	}

	public int getMode() {
		return mode;
	}

	public Point3d getOrigin() {
		return origin;
	}

	public double getUnitScale() {
		return unitScale;
	}

	@Override
	public void close() throws IOException {
		if (stream != null) {
			stream.close();
		}
	}
}
