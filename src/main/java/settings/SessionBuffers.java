package settings;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import com.jogamp.opencl.CLMemory;

import app.opencl.ClConstants;
import app.opencl.DeviceBuffer;
import patch.AppSession;
import patch.OperationType;
import patch.PatchSettings;

/**
 * What a renderer shares with the patch session ({@link AppSession}) - the operation, its settings, the layers and
 * outputs, the abort flag - and the buffers of its own kernels: the transform (16 floats), the layers (33 floats a
 * layer and output), the active flags (an int a layer and output), the operation's parameters and the render target.
 */
abstract class SessionBuffers {
	private static final int TRANSFORM_FLOATS = 16;
	private static final int LAYER_FLOATS = 33;
	private static final int PARAMETER_FLOATS = 16;

	protected final AppSession session = AppSession.getInstance();
	protected DeviceBuffer<FloatBuffer> transform;
	protected DeviceBuffer<FloatBuffer> layer;
	protected DeviceBuffer<IntBuffer> active;
	protected DeviceBuffer<FloatBuffer> parameter;
	protected DeviceBuffer<FloatBuffer> render;
	private int passIndex = -1;

	/** A buffer of count values of the OpenCL type, made by the renderer's context. */
	protected abstract <B extends Buffer> DeviceBuffer<B> create(int count, int type, CLMemory.Mem mem);

	/** Makes the buffers of the transform, the layers and the active flags; false when the device has no room. */
	boolean allocate() {
		try {
			final int layers = Math.max(1, session.getLayers().size()) * Math.max(1, session.getOutputs().size());
			transform = create(TRANSFORM_FLOATS, ClConstants.CL_FLOAT, CLMemory.Mem.READ_ONLY);
			layer = create(layers * LAYER_FLOATS, ClConstants.CL_FLOAT, CLMemory.Mem.READ_ONLY);
			active = create(layers, ClConstants.CL_INT, CLMemory.Mem.READ_ONLY);
			return true;
		} catch (final RuntimeException e) {
			return false;
		}
	}

	/** Makes the buffers of the operation: its parameters (from its settings) and its render target. */
	boolean allocateOperation(final OperationType type) {
		try {
			final PatchSettings s = session.getOperation(type == null ? OperationType.VIRTUAL : type);
			parameter = create(PARAMETER_FLOATS, ClConstants.CL_FLOAT, CLMemory.Mem.READ_ONLY);
			parameter.getBuffer().put(new float[] { s.getMode(), s.getStrength(), s.getFade(), s.getRatio(), s.getScale(),
					s.getTilt(), s.getType(), s.getStrengthLevel() }).rewind();
			render = create(TRANSFORM_FLOATS, ClConstants.CL_FLOAT, CLMemory.Mem.READ_WRITE);
			return true;
		} catch (final RuntimeException e) {
			return false;
		}
	}

	/** Starts a pass over the target at a depth; false when there is no target or no buffers to work in. */
	boolean preparePass(final Object target, final int depth) {
		if (transform == null || layer == null || target == null) {
			passIndex = -1;
			return false;
		}
		passIndex = Math.max(0, depth);
		return true;
	}

	int passIndex() {
		return passIndex;
	}

	PatchSettings operation(final OperationType type) {
		return session.getOperation(type);
	}

	List<Object> outputs() {
		return session.getOutputs();
	}
}
