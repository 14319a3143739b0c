package app.opencl;

import java.nio.Buffer;

import com.jogamp.opencl.CLBuffer;

/** A buffer of an OpenCL context: its memory on the device and its copy on the host. */
public class ClBuffer<B extends Buffer> {
	private final CLBuffer<B> buffer;

	public ClBuffer(final CLBuffer<B> buffer) {
		this.buffer = buffer;
	}

	public CLBuffer<B> getCLBuffer() {
		return buffer;
	}

	/** The host copy of the buffer's content. */
	public B getBuffer() {
		return buffer.getBuffer();
	}

	/** The size of the buffer in bytes. */
	public long getSize() {
		return buffer.getCLSize();
	}

	public boolean isReleased() {
		return buffer.isReleased();
	}

	public void release() {
		if (!buffer.isReleased()) {
			buffer.release();
		}
	}

	@Override
	public String toString() {
		return "ClBuffer[" + getSize() + " bytes]";
	}
}
