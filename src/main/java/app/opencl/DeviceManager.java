package app.opencl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.vecmath.Matrix4d;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The OpenCL context under the names the renderers and the benchmark use: programs put together from several
 * kernel sources with build options, buffers that it keeps count of until they are released, and the average
 * time of the kernel runs.
 */
public class DeviceManager extends ClContext {
	private static DeviceManager instance;
	private static volatile boolean reinitRequired;
	private static boolean detected;

	private final List<ClBuffer<?>> allocated = new CopyOnWriteArrayList<>();
	private final List<String> sources = new ArrayList<>();
	private final List<String> options = new ArrayList<>();
	private CLProgram built;
	private long runs;
	private long runNanos;

	protected DeviceManager() {
	}

	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	public static DeviceManager create() {
		return getInstance();
	}

	/** Loads the OpenCL library, once; a machine without it is logged and left without devices. */
	public static synchronized void detect() {
		if (!detected) {
			detected = true;
			try {
				CLPlatform.initialize();
			} catch (final Throwable t) {
				Log.logger.warn("no OpenCL library: {}", t.toString());
			}
		}
	}

	/** Whether the device changed since the programs and buffers were made. */
	public static boolean isReinitRequired() {
		return reinitRequired;
	}

	/** Chooses the device to work on (the fastest unless one was chosen). */
	public void initialize() {
		detect();
		if (isAvailable()) {
			getDevice();
			if (isVerbose()) {
				logDeviceInfo();
			}
		}
	}

	@Override
	public synchronized boolean selectDevice(final CLDevice newDevice) {
		if (!super.selectDevice(newDevice)) {
			return false;
		}
		reinitRequired = true;
		return true;
	}

	/** Forgets the buffers of the former device and builds the current program on the new one. */
	public synchronized void reinitialize() {
		reinitRequired = false;
		allocated.clear();
		built = null;
		compile();
	}

	// programs put together from sources

	/** The program built last by {@link #build}, or null. */
	public CLProgram getProgram() {
		return built;
	}

	/** Adds a kernel source: a resource path, or a name under /kernels. */
	public void addSource(final String name) {
		sources.add(name);
	}

	/** Adds a macro definition (-D name or -D name=value) to the build options. */
	public void addOption(final String name, final String value) {
		options.add(value == null || value.isEmpty() ? "-D " + name : "-D " + name + "=" + value);
	}

	/** Adds a build option as it is. */
	public void addDefine(final String option) {
		options.add(option);
	}

	/** Forgets the sources and options added. */
	public void reset() {
		clearBuild();
	}

	private void clearBuild() {
		sources.clear();
		options.clear();
	}

	/** Builds the sources added with the options added; null when a source is missing or the build fails. */
	public synchronized CLProgram build(final String name) {
		final StringBuilder text = new StringBuilder();
		for (final String source : sources) {
			final String path = source.startsWith("/") ? source
					: "/kernels/" + source + (source.endsWith(".cl") ? "" : ".cl");
			try (InputStream in = DeviceManager.class.getResourceAsStream(path)) {
				if (in == null) {
					Log.logger.error("no OpenCL source {} for {}", path, name);
					return null;
				}
				text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
			} catch (final IOException e) {
				Log.logger.error("cannot read the OpenCL source {}: {}", path, e.toString());
				return null;
			}
		}
		CLProgram created = null;
		try {
			created = getCLContext().createProgram(text.toString());
			built = created.build(String.join(" ", options));
		} catch (final RuntimeException e) {
			Log.logger.error("cannot build the OpenCL program {}: {}", name, e.toString());
			if (created != null && !created.isReleased()) {
				created.release();
			}
			built = null;
		}
		return built;
	}

	/** Releases the program built and forgets its sources and options. */
	public synchronized void cleanup() {
		if (built != null && !built.isReleased()) {
			built.release();
		}
		built = null;
		clearBuild();
	}

	/** The kernel of that name of the program built, or null; before the build, one made on first use. */
	public synchronized KernelHandle kernel(final String name) {
		if (built == null) {
			return wrap(null, name);
		}
		try {
			return wrap(built.createCLKernel(name), name);
		} catch (final RuntimeException e) {
			Log.logger.error("no OpenCL kernel {}: {}", name, e.toString());
			return null;
		}
	}

	/** The kernel of that name of the program built, else of the program got by name; or null. */
	@Override
	public synchronized KernelHandle getKernel(final String name) {
		if (built != null || program == null) {
			return kernel(name);
		}
		final ClKernel k = super.getKernel(name);
		return k == null ? null : wrap(k.getCLKernel(), name);
	}

	/** The wrapper of a kernel of the program (null: made from the program on first use); subclasses give their own. */
	protected KernelHandle wrap(final CLKernel kernel, final String name) {
		return new KernelHandle(kernel, name, getQueue(), this);
	}

	// sizes

	/** n rounded up to a multiple of m. */
	public int elementCount(final int m, final int n) {
		return (n + m - 1) / m * m;
	}

	public int workSize(final ClKernel kernel, final int count) {
		return getWorkSize(kernel, count);
	}

	public int getGlobalSize(final ClKernel kernel, final int count) {
		return getWorkSize(kernel, count);
	}

	public int maxWorkGroup() {
		return getDevice().getMaxWorkGroupSize();
	}

	/** Waits until the device has done all the work queued. */
	public void sync() {
		getQueue().finish();
	}

	// buffers, counted until released

	/** The wrapper of a buffer made on the device; subclasses give their own. */
	protected <B extends Buffer> DeviceBuffer<B> wrap(final CLBuffer<B> buffer) {
		return new DeviceBuffer<>(buffer);
	}

	@SuppressWarnings("unchecked")
	private <B extends Buffer> DeviceBuffer<B> track(final ClBuffer<?> buffer) {
		final DeviceBuffer<B> b = wrap((CLBuffer<B>) buffer.getCLBuffer());
		allocated.add(b);
		return b;
	}

	/** A buffer of count items of channels values of the data type. */
	public <B extends Buffer> DeviceBuffer<B> createBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return track(super.allocateTypedBuffer(count, type, channels, mem));
	}

	/** A buffer of count items of elementSize bytes. */
	public DeviceBuffer<ByteBuffer> createBuffer(final int count, final int elementSize, final CLMemory.Mem mem) {
		return track(super.allocateBuffer(count, elementSize, mem));
	}

	public DeviceBuffer<ByteBuffer> createStructBuffer(final int count, final int elementSize, final CLMemory.Mem mem) {
		return createBuffer(count, elementSize, mem);
	}

	/** A byte buffer for count items of channels values of the data type (parameters written by hand). */
	public DeviceBuffer<ByteBuffer> createByteBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return createBuffer(count * channels, bytesOf(type), mem);
	}

	public DeviceBuffer<FloatBuffer> createFloatBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return createBuffer(count, type, channels, mem);
	}

	public <B extends Buffer> DeviceBuffer<B> createTypedBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return createBuffer(count, type, channels, mem);
	}

	public <B extends Buffer> DeviceBuffer<B> createDirectBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return createBuffer(count, type, channels, mem);
	}

	public <B extends Buffer> DeviceBuffer<B> createHostBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return track(super.allocateTypedBuffer(count, type, channels, mem));
	}

	/** The ARGB pixels of the image, sent to the device. */
	public DeviceBuffer<IntBuffer> createImageBuffer(final BufferedImage image, final CLMemory.Mem mem) {
		return track(super.wrapImage(image, mem));
	}

	/** The ARGB pixels of the image, on the host side only. */
	public DeviceBuffer<IntBuffer> createPixelBuffer(final BufferedImage image, final CLMemory.Mem mem) {
		return track(super.wrapImagePixels(image, mem));
	}

	@Override
	public DeviceBuffer<FloatBuffer> createMatrixBuffer(final Matrix4d m) throws ClException {
		return track(super.createMatrixBuffer(m));
	}

	@Override
	public <T extends ClBuffer<?>> T release(final T buffer) {
		allocated.remove(buffer);
		return super.release(buffer);
	}

	public void freeBuffer(final ClBuffer<?> buffer) {
		release(buffer);
	}

	public boolean writeBuffer(final ClBuffer<?> buffer, final boolean wait) {
		return upload(buffer, wait);
	}

	public boolean write(final ClBuffer<?> buffer) {
		return flush(buffer);
	}

	public boolean download(final ClBuffer<?> buffer, final boolean wait) {
		return readBuffer(buffer, wait);
	}

	public void readImage(final BufferedImage image, final ClBuffer<?> buffer) {
		copyToImage(image, buffer);
	}

	/** The buffers made and not released yet. */
	public List<ClBuffer<?>> getAllocatedBuffers() {
		return new ArrayList<>(allocated);
	}

	public long getUsedBytes() {
		return allocated.stream().mapToLong(ClBuffer::getSize).sum();
	}

	/** Logs the device and the buffers held on it. */
	public void dumpState() {
		Log.logger.info("OpenCL device {}, program {}, buffers {} ({} bytes)", getSelectedDevice(), built, allocated,
				getUsedBytes());
	}

	@Override
	public synchronized void release() {
		cleanup();
		allocated.clear();
		super.release();
	}

	// statistics

	/** Counts a kernel run of that many nanoseconds. */
	public synchronized void recordRun(final long nanos) {
		runs++;
		runNanos += nanos;
	}

	/** The average time of the kernel runs, in milliseconds (0 before the first). */
	public synchronized float getAverageTime() {
		return runs == 0 ? 0.0F : runNanos / 1.0E6F / runs;
	}

	/** The global memory of the device in bytes (0 without a device). */
	public long getTotalBytes() {
		return isAvailable() ? getDevice().getGlobalMemSize() : 0L;
	}

	public long getFreeBytes() {
		return Math.max(0L, getTotalBytes() - getUsedBytes());
	}
}
