package settings;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import com.jogamp.opencl.CLMemory;

import app.opencl.DeviceBuffer;
import benchmark.ClBuffer;
import benchmark.ClContext;
import patch.PatchSettings;
import unnamed.Constraint;
import unnamed.RenderTarget;

/** The render session of the render base: {@link SessionBuffers} by the names it uses. */
public final class AppConfig extends SessionBuffers {
	private static AppConfig instance;

	private AppConfig() {
	}

	public static synchronized AppConfig create() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	@Override
	protected <B extends Buffer> DeviceBuffer<B> create(final int count, final int type, final CLMemory.Mem mem) {
		return ClContext.getInstance().createBuffer(count, type, 1, mem);
	}

	public boolean hasBuffers() {
		return allocate();
	}

	public PatchMode getDemoType() {
		return PatchMode.of(session.getOperationType());
	}

	public boolean prepare(final PatchMode type) {
		return allocateOperation(type == null ? null : type.toOperation());
	}

	public PatchSettings getDemoConfig(final PatchMode type) {
		return operation(type.toOperation());
	}

	public boolean isCancelled() {
		return session.isAborted();
	}

	/** Stops the rays of the run: the session is aborted. */
	public void resetRays() {
		session.cancel();
	}

	public boolean setupTarget(final RenderTarget target, final Object options, final int level) {
		return preparePass(target, level);
	}

	public int nextOffset() {
		return passIndex();
	}

	/** The outputs (views) of the session. */
	public List<Object> getElements() {
		return outputs();
	}

	/** The constraints of the session: a constraint on the view of each layer. */
	public List<Constraint> getConstraints() {
		return session.getLayers().stream().map(e -> (Constraint) e::getView).toList();
	}

	@SuppressWarnings("unchecked")
	private static <B extends Buffer> ClBuffer<B> typed(final DeviceBuffer<?> b) {
		return (ClBuffer<B>) b;
	}

	public ClBuffer<FloatBuffer> getRayBuffer() {
		return typed(transform);
	}

	public ClBuffer<FloatBuffer> getNormalBuffer() {
		return typed(layer);
	}

	public ClBuffer<FloatBuffer> getSeedBuffer() {
		return typed(parameter);
	}

	public ClBuffer<IntBuffer> getIndexBuffer() {
		return typed(active);
	}

	public ClBuffer<FloatBuffer> getSampleBuffer() {
		return typed(render);
	}
}
