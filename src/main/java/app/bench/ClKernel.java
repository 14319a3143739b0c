package app.bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

import app.opencl.KernelHandle;

/** A kernel of {@link ClContext}: the device manager's kernel under the names the kernel bench uses. */
public class ClKernel extends KernelHandle {

	public ClKernel(final CLKernel kernel, final String name, final CLCommandQueue queue, final ClContext owner) {
		super(kernel, name, queue, owner);
	}

	public ClKernel putIntArg(final int value) {
		return (ClKernel) putInt(value);
	}

	public ClKernel putBufferArg(final app.opencl.ClBuffer<?> buffer) {
		return (ClKernel) putBuffer(buffer);
	}

	/** Puts an argument of local memory for that many ints. */
	public ClKernel putLocalArg(final int count) {
		return (ClKernel) addLocalMemory(count * Integer.BYTES);
	}

	public void setIntArg(final int index, final int value) {
		setInt(index, value);
	}

	public void setBufferArg(final int index, final app.opencl.ClBuffer<?> buffer) {
		setBuffer(index, buffer);
	}

	public void enqueue(final long offset, final long globalSize, final long localSize) {
		execute(offset, globalSize, localSize);
	}
}
