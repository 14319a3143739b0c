package app.opencl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The program's OpenCL context: the device chosen (the fastest one until the user picks another), its queue, the
 * programs built from the kernel sources on the class path (/kernels/NAME.cl, or NAME itself as a resource path),
 * and the buffers made on it. Data types are the OpenCL channel types (CL_FLOAT 0x10DE, CL_UNSIGNED_INT8 0x10DA,
 * CL_SIGNED_INT8 0x10D7...).
 */
public class ClContext {
	private static ClContext instance;

	private CLContext context;
	private CLDevice device;
	private CLCommandQueue queue;
	private final Map<String, CLProgram> programs = new HashMap<>();
	protected CLProgram program;
	private String programName;

	protected ClContext() {
	}

	public static synchronized ClContext getInstance() {
		if (instance == null) {
			instance = new ClContext();
		}
		return instance;
	}

	/** Whether the log gets the details of the device (system property opencl.verbose). */
	public static boolean isVerbose() {
		return Boolean.getBoolean("opencl.verbose");
	}

	/** Whether the machine has an OpenCL platform with a device. */
	public boolean isAvailable() {
		try {
			return CLPlatform.isAvailable() && !getDevices().isEmpty();
		} catch (final Throwable t) {
			return false;
		}
	}

	public List<CLDevice> getDevices() {
		final List<CLDevice> devices = new ArrayList<>();
		try {
			for (final CLPlatform p : CLPlatform.listCLPlatforms()) {
				devices.addAll(List.of(p.listCLDevices()));
			}
		} catch (final Throwable t) {
			Log.logger.debug("no OpenCL: {}", t.toString());
		}
		return devices;
	}

	public CLDevice getSelectedDevice() {
		return device;
	}

	/** Works on the device from now on; false when no context can be made on it. */
	public synchronized boolean selectDevice(final CLDevice newDevice) {
		CLContext newContext = null;
		try {
			newContext = CLContext.create(newDevice);
			final CLCommandQueue newQueue = newDevice.createCommandQueue();
			releaseContext();
			context = newContext;
			device = newDevice;
			queue = newQueue;
			return true;
		} catch (final Throwable t) {
			if (newContext != null && !newContext.isReleased()) {
				newContext.release();
			}
			Log.logger.error("cannot use the OpenCL device {}: {}", newDevice, t.toString());
			return false;
		}
	}

	/** The device worked on; the fastest one when none was chosen. */
	public synchronized CLDevice getDevice() {
		if (device == null) {
			final CLContext c = CLContext.create();
			selectDevice(c.getMaxFlopsDevice());
			c.release();
		}
		return device;
	}

	/** The queue of the device worked on. */
	public CLCommandQueue getQueue() {
		getDevice();
		return queue;
	}

	protected CLContext getCLContext() {
		getDevice();
		return context;
	}

	public CLDevice getActiveDevice() {
		return getDevice();
	}

	public void logDeviceInfo() {
		final CLDevice d = getDevice();
		Log.logger.info("OpenCL device {} of {} ({}), max allocation {} bytes", d.getName(), d.getVendor(),
				d.getPlatform().getName(), d.getMaxMemAllocSize());
	}

	// programs and kernels

	/** The program of that name, built on the device; null when its source is missing or does not build. */
	public synchronized CLProgram getProgram(final String name) {
		getDevice();
		programName = name;
		program = programs.computeIfAbsent(name, this::build);
		return program;
	}

	/** Builds the current program again (after its source or the device changed). */
	public synchronized void compile() {
		if (programName != null) {
			final CLProgram old = programs.remove(programName);
			if (old != null && !old.isReleased()) {
				old.release();
			}
			getProgram(programName);
		}
	}

	private CLProgram build(final String name) {
		final String path = name.startsWith("/") ? name : "/kernels/" + name + (name.endsWith(".cl") ? "" : ".cl");
		CLProgram created = null;
		try (InputStream in = ClContext.class.getResourceAsStream(path)) {
			if (in == null) {
				Log.logger.error("no OpenCL source {}", path);
				return null;
			}
			created = context.createProgram(in);
			return created.build();
		} catch (final IOException | RuntimeException e) {
			Log.logger.error("cannot build the OpenCL program {}: {}", name, e.toString());
			if (created != null && !created.isReleased()) {
				created.release();
			}
			return null;
		}
	}

	/** The kernel of that name of the current program, or null. */
	public synchronized ClKernel getKernel(final String name) {
		if (program == null) {
			return null;
		}
		try {
			final CLKernel k = program.createCLKernel(name);
			return k == null ? null : new ClKernel(k, queue);
		} catch (final RuntimeException e) {
			Log.logger.error("no OpenCL kernel {}: {}", name, e.toString());
			return null;
		}
	}

	/** The number of items to run for count items: count rounded up to whole groups of the kernel. */
	public int getWorkSize(final ClKernel kernel, final int count) {
		final long group = kernel == null ? 1 : Math.max(1, kernel.getWorkGroupSize());
		return (int) (((count + group - 1) / group) * group);
	}

	// buffers

	public ClBuffer<ByteBuffer> allocateBuffer(final int count, final int elementSize, final CLMemory.Mem mem) {
		return new ClBuffer<>(context.createByteBuffer(count * elementSize, mem));
	}

	/** A buffer of count items of channels values of the data type, on the device. */
	@SuppressWarnings("unchecked")
	public <B extends Buffer> ClBuffer<B> allocateDeviceBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		return (ClBuffer<B>) allocateTypedBuffer(count, type, channels, mem);
	}

	@SuppressWarnings("unchecked")
	public <B extends Buffer> ClBuffer<B> allocateTypedBuffer(final int count, final int type, final int channels,
			final CLMemory.Mem mem) {
		final int n = count * channels;
		return (ClBuffer<B>) switch (bytesOf(type)) {
			case 1 -> new ClBuffer<>(context.createByteBuffer(n, mem));
			case 2 -> new ClBuffer<>(context.createShortBuffer(n, mem));
			default -> type == 0x10DE ? new ClBuffer<>(context.createFloatBuffer(n, mem))
					: new ClBuffer<>(context.createIntBuffer(n, mem));
		};
	}

	/** A buffer filled on the host before it is sent to the device. */
	public ClBuffer<?> allocateHostBuffer(final int count, final int type, final int channels, final CLMemory.Mem mem) {
		return allocateTypedBuffer(count, type, channels, mem);
	}

	/** The size in bytes of one value of an OpenCL channel type. */
	public static int bytesOf(final int type) {
		return switch (type) {
			case 0x10D0, 0x10D2, 0x10D7, 0x10DA -> 1;
			case 0x10D1, 0x10D3, 0x10D4, 0x10D5, 0x10D6, 0x10D8, 0x10DB, 0x10DF -> 2;
			default -> 4;
		};
	}

	/** A buffer for a 4 x 4 matrix of floats, holding m when one is given. */
	public ClBuffer<FloatBuffer> createMatrixBuffer(final Matrix4d m) throws ClException {
		if (context == null) {
			throw new ClException("no OpenCL context");
		}
		final ClBuffer<FloatBuffer> b = new ClBuffer<>(context.createFloatBuffer(16, CLMemory.Mem.READ_ONLY));
		if (m != null) {
			writeMatrix(b, m);
		}
		return b;
	}

	/** Writes the matrix, row by row, into the host copy of the buffer. */
	public void writeMatrix(final ClBuffer<FloatBuffer> buffer, final Matrix4d m) {
		final FloatBuffer f = buffer.getBuffer();
		f.rewind();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				f.put((float) m.getElement(r, c));
			}
		}
		f.rewind();
	}

	/** Sends the host copy to the device; false when that failed. */
	public boolean upload(final ClBuffer<?> buffer, final boolean wait) {
		try {
			buffer.getBuffer().rewind();
			queue.putWriteBuffer(buffer.getCLBuffer(), wait);
			return true;
		} catch (final RuntimeException e) {
			Log.logger.error("cannot write the OpenCL buffer: {}", e.toString());
			return false;
		}
	}

	/** Sends the host copy to the device and waits for it. */
	public boolean flush(final ClBuffer<?> buffer) {
		return upload(buffer, true);
	}

	/** Reads the device's content into the host copy; false when that failed. */
	public boolean readBuffer(final ClBuffer<?> buffer, final boolean wait) {
		try {
			queue.putReadBuffer(buffer.getCLBuffer(), wait);
			buffer.getBuffer().rewind();
			return true;
		} catch (final RuntimeException e) {
			Log.logger.error("cannot read the OpenCL buffer: {}", e.toString());
			return false;
		}
	}

	/** Releases the buffer (none is fine); gives null, for the field that held it. */
	public <T extends ClBuffer<?>> T release(final T buffer) {
		if (buffer != null) {
			buffer.release();
		}
		return null;
	}

	/** The ARGB pixels of the image in a buffer (host copy only). */
	public ClBuffer<IntBuffer> wrapImagePixels(final BufferedImage image, final CLMemory.Mem mem) {
		final int w = image.getWidth();
		final int h = image.getHeight();
		final CLBuffer<IntBuffer> b = context.createIntBuffer(w * h, mem);
		b.getBuffer().put(image.getRGB(0, 0, w, h, null, 0, w)).rewind();
		return new ClBuffer<>(b);
	}

	/** The ARGB pixels of the image, sent to the device. */
	public ClBuffer<IntBuffer> wrapImage(final BufferedImage image, final CLMemory.Mem mem) {
		final ClBuffer<IntBuffer> b = wrapImagePixels(image, mem);
		upload(b, true);
		return b;
	}

	/** Reads the buffer from the device into the image: ARGB ints, or RGBA bytes four by pixel. */
	public void copyToImage(final BufferedImage image, final ClBuffer<?> buffer) {
		readBuffer(buffer, true);
		final int w = image.getWidth();
		final int h = image.getHeight();
		final Buffer data = buffer.getBuffer();
		final int[] pixels = new int[w * h];
		if (data instanceof IntBuffer ints) {
			ints.get(pixels, 0, Math.min(pixels.length, ints.remaining()));
		} else if (data instanceof ByteBuffer bytes) {
			for (int i = 0; i < pixels.length && bytes.remaining() >= 4; i++) {
				final int r = bytes.get() & 0xff;
				final int g = bytes.get() & 0xff;
				final int b = bytes.get() & 0xff;
				final int a = bytes.get() & 0xff;
				pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		data.rewind();
		image.setRGB(0, 0, w, h, pixels, 0, w);
	}

	/** Releases the programs, the queue and the context. */
	public synchronized void release() {
		releaseContext();
	}

	/** Releases what this class holds on the device; a subclass's own state (build options, buffers) stays. */
	private void releaseContext() {
		programs.values().stream().filter(p -> p != null && !p.isReleased()).forEach(CLProgram::release);
		programs.clear();
		program = null;
		if (queue != null && !queue.isReleased()) {
			queue.release();
		}
		if (context != null && !context.isReleased()) {
			context.release();
		}
		queue = null;
		context = null;
		device = null;
	}
}
