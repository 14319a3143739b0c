package app.bench;

import java.nio.Buffer;

import com.jogamp.opencl.CLBuffer;

import app.opencl.DeviceBuffer;

/** A buffer of {@link ClContext}: the device manager's buffer under the names the kernel bench uses. */
public class ClBuffer<B extends Buffer> extends DeviceBuffer<B> {

	public ClBuffer(final CLBuffer<B> buffer) {
		super(buffer);
	}

	public void putInts(final int[] values) {
		write(values);
	}

	public void putFloats(final float[] values) {
		write(values);
	}
}
