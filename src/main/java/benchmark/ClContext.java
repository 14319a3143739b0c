package benchmark;

import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import app.opencl.DeviceManager;

/** The OpenCL device manager under the names the benchmark, the renderers and the quality settings use. */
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
	public static boolean isProfiling() {
		return isReinitRequired();
	}

	/** Writes the x, y and z of the vector as floats. */
	public static void writeVector(final ByteBuffer buffer, final Tuple3d v) {
		buffer.putFloat((float) v.x).putFloat((float) v.y).putFloat((float) v.z);
	}

	public static void writeVector(final ByteBuffer buffer, final org.jogamp.vecmath.Tuple3f v) {
		buffer.putFloat(v.x).putFloat(v.y).putFloat(v.z);
	}

	@Override
	protected <B extends Buffer> ClBuffer<B> wrap(final CLBuffer<B> buffer) {
		return new ClBuffer<>(buffer);
	}

	@Override
	protected ClKernel wrap(final CLKernel kernel, final String name) {
		return new ClKernel(kernel, name, getQueue(), this);
	}

	/** Builds the current program again on the device chosen now. */
	public void flush() {
		reinitialize();
	}

	public List<app.opencl.ClBuffer<?>> getPlatform() {
		return getAllocatedBuffers();
	}

	// programs

	public int roundUp(final int m, final int n) {
		return elementCount(m, n);
	}

	public void addDefine(final String name, final String value) {
		super.addOption(name, value);
	}

	public void addOption(final String option) {
		super.addDefine(option);
	}

	public CLProgram createProgram(final String name) {
		return build(name);
	}

	public void close() {
		cleanup();
	}

	public ClKernel createKernel(final String name) {
		return (ClKernel) kernel(name);
	}

	@Override
	public ClKernel getKernel(final String name) {
		return (ClKernel) super.getKernel(name);
	}

	public int align(final app.opencl.ClKernel kernel, final int count) {
		return getWorkSize(kernel, count);
	}

	public int computeGroups(final app.opencl.ClKernel kernel, final int count) {
		return getWorkSize(kernel, count);
	}

	public int maxWorkGroupSize() {
		return maxWorkGroup();
	}

	public CLCommandQueue queue() {
		return getQueue();
	}

	public void finish() {
		sync();
	}

	// buffers

	private static CLMemory.Mem first(final CLMemory.Mem[] mem) {
		return mem.length == 0 ? CLMemory.Mem.READ_WRITE : mem[0];
	}

	@Override
	public <B extends Buffer> ClBuffer<B> createBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return (ClBuffer<B>) super.<B>createBuffer(count, type, channels, mem);
	}

	public <B extends Buffer> ClBuffer<B> createBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem[] mem) {
		return createBuffer(count, type, channels, first(mem));
	}

	/** A buffer of count items of elementSize bytes. */
	public ClBuffer<ByteBuffer> createBuffer(final int count, final int elementSize, final CLMemory.Mem[] mem) {
		return (ClBuffer<ByteBuffer>) createBuffer(count, elementSize, first(mem));
	}

	public <B extends Buffer> ClBuffer<B> createTypedBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem[] mem) {
		return createBuffer(count, type, channels, first(mem));
	}

	public ClBuffer<ByteBuffer> createTypedBuffer(final int count, final int elementSize, final CLMemory.Mem[] mem) {
		return createBuffer(count, elementSize, mem);
	}

	public <B extends Buffer> ClBuffer<B> createSimpleBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return createBuffer(count, type, channels, mem);
	}

	public ClBuffer<ByteBuffer> createRawBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return (ClBuffer<ByteBuffer>) createByteBuffer(count, type, channels, mem);
	}

	public <B extends Buffer> ClBuffer<B> createMappedBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return (ClBuffer<B>) super.<B>createHostBuffer(count, type, channels, mem);
	}

	@Override
	public <B extends Buffer> ClBuffer<B> allocateTypedBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return createBuffer(count, type, channels, mem);
	}

	public ClBuffer<IntBuffer> createImage(final BufferedImage image, final CLMemory.Mem mem) {
		return (ClBuffer<IntBuffer>) createImageBuffer(image, mem);
	}

	@Override
	public ClBuffer<IntBuffer> wrapImage(final BufferedImage image, final CLMemory.Mem mem) {
		return createImage(image, mem);
	}

	/** A buffer for a 4 x 4 matrix, holding m when one is given. */
	public ClBuffer<FloatBuffer> createMatrixBuffer(final Matrix4d m) throws ClException {
		try {
			return (ClBuffer<FloatBuffer>) super.createMatrixBuffer(m);
		} catch (final app.opencl.ClException e) {
			throw new ClException(e.getMessage());
		}
	}

	/** Writes the matrix into the host copy of the buffer. */
	public void upload(final app.opencl.ClBuffer<FloatBuffer> buffer, final Matrix4d m) {
		writeMatrix(buffer, m);
	}

	public boolean transfer(final app.opencl.ClBuffer<?> buffer, final boolean wait) {
		return upload(buffer, wait);
	}

	public boolean enqueue(final app.opencl.ClBuffer<?> buffer, final boolean wait) {
		return upload(buffer, wait);
	}

	public boolean check(final app.opencl.ClBuffer<?> buffer) {
		return flush(buffer);
	}

	public boolean map(final app.opencl.ClBuffer<?> buffer, final boolean wait) {
		return readBuffer(buffer, wait);
	}

	public boolean readBack(final app.opencl.ClBuffer<?> buffer, final boolean wait) {
		return readBuffer(buffer, wait);
	}

	public void copyImage(final BufferedImage image, final app.opencl.ClBuffer<?> buffer) {
		copyToImage(image, buffer);
	}

	public void releaseBuffer(final app.opencl.ClBuffer<?> buffer) {
		release(buffer);
	}

	// statistics

	public float getFrameTime() {
		return getAverageTime();
	}

	public long getUsedMemory() {
		return getUsedBytes();
	}

	public long getFreeMemory() {
		return getFreeBytes();
	}
}
