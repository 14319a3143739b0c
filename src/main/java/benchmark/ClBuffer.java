package benchmark;

import java.nio.Buffer;

import com.jogamp.opencl.CLBuffer;

import app.opencl.DeviceBuffer;

/** A buffer of {@link ClContext}: the device manager's buffer under the names the benchmark uses. */
public class ClBuffer<B extends Buffer> extends DeviceBuffer<B> {

	public ClBuffer(final CLBuffer<B> buffer) {
		super(buffer);
	}

	public B asBuffer() {
		return map();
	}
}
