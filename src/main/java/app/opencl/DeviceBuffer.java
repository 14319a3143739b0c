package app.opencl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/** A buffer of the device manager, filled from arrays on the host side. */
public class DeviceBuffer<B extends Buffer> extends ClBuffer<B> {

	public DeviceBuffer(final CLBuffer<B> buffer) {
		super(buffer);
	}

	/** The host copy, rewound, for reading or writing it in place. */
	public B map() {
		final B b = getBuffer();
		b.rewind();
		return b;
	}

	/** Puts the values at the start of the host copy (as ints also into a byte buffer). */
	public void write(final int[] values) {
		final Buffer b = map();
		if (b instanceof IntBuffer ints) {
			ints.put(values);
		} else if (b instanceof ByteBuffer bytes) {
			bytes.asIntBuffer().put(values);
		} else {
			throw new IllegalStateException("not an int buffer: " + b);
		}
		b.rewind();
	}

	public void write(final float[] values) {
		final Buffer b = map();
		if (b instanceof FloatBuffer floats) {
			floats.put(values);
		} else if (b instanceof ByteBuffer bytes) {
			bytes.asFloatBuffer().put(values);
		} else {
			throw new IllegalStateException("not a float buffer: " + b);
		}
		b.rewind();
	}
}
