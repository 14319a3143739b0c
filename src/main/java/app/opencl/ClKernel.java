package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/** A kernel of the program of an OpenCL context: its arguments are put in order, then it is run on the queue. */
public class ClKernel {
	private CLKernel kernel;
	private final CLCommandQueue queue;

	public ClKernel(final CLKernel kernel, final CLCommandQueue queue) {
		this.kernel = kernel;
		this.queue = queue;
	}

	/** The kernel; one not made yet is made now (see {@link #resolve}). */
	public CLKernel getCLKernel() {
		if (kernel == null) {
			kernel = resolve();
		}
		return kernel;
	}

	/** Makes the kernel of a handle asked for before its program was built; null while it cannot be made. */
	protected CLKernel resolve() {
		return null;
	}

	public String getName() {
		return getCLKernel().name;
	}

	/** Makes the kernel ready to take its arguments from the first. */
	public void prepare() {
		getCLKernel().rewind();
	}

	public void resetArgs() {
		getCLKernel().rewind();
	}

	public ClKernel putBuffer(final ClBuffer<?> buffer) {
		getCLKernel().putArg(buffer.getCLBuffer());
		return this;
	}

	public ClKernel putInt(final int value) {
		getCLKernel().putArg(value);
		return this;
	}

	public ClKernel putFloat(final float value) {
		getCLKernel().putArg(value);
		return this;
	}

	/** Queues a run over globalSize items (in groups of localSize; 0 lets the device choose); waits when asked. */
	public void enqueue(final long offset, final long globalSize, final long localSize, final boolean wait) {
		queue.put1DRangeKernel(getCLKernel(), offset, globalSize, localSize);
		if (wait) {
			queue.finish();
		}
	}

	/** Queues a run of the kernel; the caller's finish of the queue (or a blocking read) waits for it. */
	public void execute(final long offset, final long globalSize, final long localSize) {
		enqueue(offset, globalSize, localSize, false);
	}

	/** The largest group of items the kernel runs at once on the device. */
	public long getWorkGroupSize() {
		return getCLKernel().getWorkGroupSize(queue.getDevice());
	}

	public void release() {
		if (kernel != null && !kernel.isReleased()) {
			kernel.release();
		}
	}
}
