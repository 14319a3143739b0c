package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/** A kernel of the program of an OpenCL context: its arguments are put in order, then it is run on the queue. */
public class ClKernel {
	private final CLKernel kernel;
	private final CLCommandQueue queue;

	public ClKernel(final CLKernel kernel, final CLCommandQueue queue) {
		this.kernel = kernel;
		this.queue = queue;
	}

	public CLKernel getCLKernel() {
		return kernel;
	}

	public String getName() {
		return kernel.name;
	}

	/** Makes the kernel ready to take its arguments from the first. */
	public void prepare() {
		kernel.rewind();
	}

	public void resetArgs() {
		kernel.rewind();
	}

	public ClKernel putBuffer(final ClBuffer<?> buffer) {
		kernel.putArg(buffer.getCLBuffer());
		return this;
	}

	public ClKernel putInt(final int value) {
		kernel.putArg(value);
		return this;
	}

	public ClKernel putFloat(final float value) {
		kernel.putArg(value);
		return this;
	}

	/** Queues a run over globalSize items (in groups of localSize; 0 lets the device choose); waits when asked. */
	public void enqueue(final long offset, final long globalSize, final long localSize, final boolean wait) {
		queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
		if (wait) {
			queue.finish();
		}
	}

	/** Runs the kernel and waits for it. */
	public void execute(final long offset, final long globalSize, final long localSize) {
		enqueue(offset, globalSize, localSize, true);
	}

	/** The largest group of items the kernel runs at once on the device. */
	public long getWorkGroupSize() {
		return kernel.getWorkGroupSize(queue.getDevice());
	}

	public void release() {
		if (!kernel.isReleased()) {
			kernel.release();
		}
	}
}
