package app.bench;

import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.jogamp.vecmath.Matrix4d;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import app.opencl.DeviceManager;
import benchmark.ClException;
import unnamed.Log;

/** The OpenCL device manager under the names the kernel bench and the projection renderer use. */
public class ClContext extends DeviceManager {
	private static ClContext instance;

	protected ClContext() {
	}

	public static synchronized ClContext getInstance() {
		if (instance == null) {
			instance = new ClContext();
		}
		return instance;
	}

	public static ClContext create() {
		return getInstance();
	}

	/** Whether the device changed since the programs and buffers were made. */
	public static boolean needsRefresh() {
		return isReinitRequired();
	}

	@Override
	protected <B extends Buffer> ClBuffer<B> wrap(final CLBuffer<B> buffer) {
		return new ClBuffer<>(buffer);
	}

	@Override
	protected ClKernel wrap(final CLKernel kernel, final String name) {
		return new ClKernel(kernel, name, getQueue(), this);
	}

	public void refresh() {
		reinitialize();
	}

	public long getAllocatedBytes() {
		return getUsedBytes();
	}

	/** Logs the build log of the program built and the state of the device. */
	public void logBuildErrors() {
		final CLProgram p = getProgram();
		if (p != null && !p.isReleased()) {
			Log.logger.error("OpenCL build log: {}", p.getBuildLog());
		}
		dumpState();
	}

	// programs

	public void addFlag(final String source) {
		addSource(source);
	}

	public void define(final String name, final String value) {
		addOption(name, value);
	}

	public void addOption(final String option) {
		addDefine(option);
	}

	public void clearOptions() {
		super.reset();
	}

	public CLProgram buildProgram(final String name) {
		return build(name);
	}

	/** Releases the program built and forgets its sources and options. */
	@Override
	public void reset() {
		cleanup();
	}

	@Override
	public ClKernel getKernel(final String name) {
		return (ClKernel) super.getKernel(name);
	}

	public int roundUp(final int m, final int n) {
		return elementCount(m, n);
	}

	public int globalSizeFor(final app.opencl.ClKernel kernel, final int count) {
		return getWorkSize(kernel, count);
	}

	public int getGlobalWorkSize(final app.opencl.ClKernel kernel, final int count) {
		return getWorkSize(kernel, count);
	}

	public int maxWorkGroupSize() {
		return maxWorkGroup();
	}

	public void finishQueue() {
		sync();
	}

	// buffers

	@Override
	public <B extends Buffer> ClBuffer<B> createBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return (ClBuffer<B>) super.<B>createBuffer(count, type, channels, mem);
	}

	public <B extends Buffer> ClBuffer<B> createBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem[] mem) {
		return createBuffer(count, type, channels, mem.length == 0 ? CLMemory.Mem.READ_WRITE : mem[0]);
	}

	@Override
	public ClBuffer<FloatBuffer> createFloatBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return createBuffer(count, type, channels, mem);
	}

	@Override
	public ClBuffer<ByteBuffer> createByteBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return (ClBuffer<ByteBuffer>) super.createByteBuffer(count, type, channels, mem);
	}

	/** A buffer of count items of elementSize bytes. */
	public ClBuffer<ByteBuffer> createRawBuffer(final int count, final int elementSize, final CLMemory.Mem mem) {
		return (ClBuffer<ByteBuffer>) createBuffer(count, elementSize, mem);
	}

	public ClBuffer<ByteBuffer> createRawBuffer(final int count, final int elementSize, final CLMemory.Mem[] mem) {
		return createRawBuffer(count, elementSize, mem.length == 0 ? CLMemory.Mem.READ_WRITE : mem[0]);
	}

	@Override
	public ClBuffer<IntBuffer> createImageBuffer(final BufferedImage image, final CLMemory.Mem mem) {
		return (ClBuffer<IntBuffer>) super.createImageBuffer(image, mem);
	}

	@Override
	public ClBuffer<IntBuffer> createPixelBuffer(final BufferedImage image, final CLMemory.Mem mem) {
		return (ClBuffer<IntBuffer>) super.createPixelBuffer(image, mem);
	}

	@Override
	public ClBuffer<FloatBuffer> createMatrixBuffer(final Matrix4d m) throws ClException {
		try {
			return (ClBuffer<FloatBuffer>) super.createMatrixBuffer(m);
		} catch (final app.opencl.ClException e) {
			throw new ClException(e.getMessage());
		}
	}

	/** Sends the host copy of the buffer to the device and waits. */
	public boolean upload(final app.opencl.ClBuffer<?> buffer) {
		return flush(buffer);
	}

	public void releaseBuffer(final app.opencl.ClBuffer<?> buffer) {
		release(buffer);
	}
}
