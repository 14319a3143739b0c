package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

/**
 * A kernel of the device manager: its arguments are put in order or at an index; its runs are timed. A handle asked
 * for before the manager's program was built (kernel null) is made from that program on first use.
 */
public class KernelHandle extends ClKernel {
	private final String name;
	private final CLCommandQueue queue;
	private final DeviceManager owner;

	public KernelHandle(final CLKernel kernel, final String name, final CLCommandQueue queue,
			final DeviceManager owner) {
		super(kernel, queue);
		this.name = name;
		this.queue = queue;
		this.owner = owner;
	}

	@Override
	protected CLKernel resolve() {
		final CLProgram program = owner.getProgram();
		return program == null ? null : program.createCLKernel(name);
	}

	/** Before the program is built, the largest group of the device (no kernel's group is larger). */
	@Override
	public long getWorkGroupSize() {
		return getCLKernel() == null ? owner.maxWorkGroup() : super.getWorkGroupSize();
	}

	public KernelHandle clearArgs() {
		prepare();
		return this;
	}

	public void rewind() {
		prepare();
	}

	@Override
	public KernelHandle putBuffer(final ClBuffer<?> buffer) {
		super.putBuffer(buffer);
		return this;
	}

	@Override
	public KernelHandle putInt(final int value) {
		super.putInt(value);
		return this;
	}

	@Override
	public KernelHandle putFloat(final float value) {
		super.putFloat(value);
		return this;
	}

	public KernelHandle putArg(final ClBuffer<?> buffer) {
		return putBuffer(buffer);
	}

	public KernelHandle addBuffer(final ClBuffer<?> buffer) {
		return putBuffer(buffer);
	}

	public KernelHandle addInt(final int value) {
		return putInt(value);
	}

	/** Puts an argument of local memory of that many bytes. */
	public KernelHandle addLocalMemory(final int bytes) {
		getCLKernel().putNullArg(bytes);
		return this;
	}

	public void setInt(final int index, final int value) {
		getCLKernel().setArg(index, value);
	}

	public void setBuffer(final int index, final ClBuffer<?> buffer) {
		getCLKernel().setArg(index, buffer.getCLBuffer());
	}

	/** Waits until the queue has done all the work given to it. */
	public void finish() {
		queue.finish();
	}

	/** Queues a run of the kernel (see {@link #execute(long, long, long, boolean)}). */
	@Override
	public void execute(final long offset, final long globalSize, final long localSize) {
		execute(offset, globalSize, localSize, false);
	}

	/** Queues a run of the kernel, waits for it when asked, and counts that time in the manager's average. */
	public void execute(final long offset, final long globalSize, final long localSize, final boolean wait) {
		final long start = System.nanoTime();
		super.execute(offset, globalSize, localSize);
		if (wait) {
			finish();
		}
		if (owner != null) {
			owner.recordRun(System.nanoTime() - start);
		}
	}

	public void run(final long offset, final long globalSize, final long localSize) {
		execute(offset, globalSize, localSize);
	}
}
