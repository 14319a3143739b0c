package benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

import app.opencl.KernelHandle;

/** A kernel of {@link ClContext}: the device manager's kernel under the names the benchmark uses. */
public class ClKernel extends KernelHandle {

	public ClKernel(final CLKernel kernel, final String name, final CLCommandQueue queue, final ClContext owner) {
		super(kernel, name, queue, owner);
	}

	public ClKernel reset() {
		return (ClKernel) clearArgs();
	}

	public ClKernel setInt(final int value) {
		return (ClKernel) putInt(value);
	}

	public ClKernel setIntArg(final int value) {
		return (ClKernel) putInt(value);
	}

	public ClKernel setBuffer(final app.opencl.ClBuffer<?> buffer) {
		return (ClKernel) putBuffer(buffer);
	}

	public ClKernel setArg(final app.opencl.ClBuffer<?> buffer) {
		return (ClKernel) putBuffer(buffer);
	}

	public ClKernel setFloatArg(final float value) {
		return (ClKernel) putFloat(value);
	}

	/** Puts an argument of local memory for that many ints. */
	public ClKernel setCount(final int count) {
		return (ClKernel) addLocalMemory(count * Integer.BYTES);
	}

	public void setIntAt(final int index, final int value) {
		setInt(index, value);
	}

	public void setBufferAt(final int index, final app.opencl.ClBuffer<?> buffer) {
		setBuffer(index, buffer);
	}

	public void launch(final long offset, final long globalSize, final long localSize) {
		execute(offset, globalSize, localSize);
	}

	public void enqueue(final long offset, final long globalSize, final long localSize) {
		execute(offset, globalSize, localSize);
	}

	/** Waits until the queue has done the work given to it. */
	public void lock() {
		finish();
	}
}
