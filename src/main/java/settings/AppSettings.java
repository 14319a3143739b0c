package settings;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import com.jogamp.opencl.CLMemory;

import app.bench.ClBuffer;
import app.bench.ClContext;
import app.opencl.DeviceBuffer;
import patch.PatchSettings;
import unnamed.Layer;
import unnamed.LayerEntry;
import unnamed.ProgressListener2;
import unnamed.ProgressLogger;
import unnamed.RenderTarget;
import unnamed.SceneItem;

/** The render session of the point and projection renderers and the stitcher: {@link SessionBuffers} by their names. */
public final class AppSettings extends SessionBuffers {
	private static AppSettings instance;

	private AppSettings() {
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	@Override
	protected <B extends Buffer> DeviceBuffer<B> create(final int count, final int type, final CLMemory.Mem mem) {
		return ClContext.getInstance().createBuffer(count, type, 1, mem);
	}

	/** A progress of a long step, written to the log. */
	public ProgressListener2 createProgress(final String title) {
		return new ProgressLogger(false, title);
	}

	public boolean allocateBuffers() {
		return allocate();
	}

	public boolean prepareBuffers() {
		return allocate();
	}

	public PatchMode getPatchMode() {
		return PatchMode.of(session.getOperationType());
	}

	public PatchMode getActiveFeature() {
		return PatchMode.of(session.getOperationType());
	}

	public boolean allocatePatchBuffers(final PatchMode mode) {
		return allocateOperation(mode == null ? null : mode.toOperation());
	}

	public boolean prepareFeature(final PatchMode feature) {
		return allocateOperation(feature == null ? null : feature.toOperation());
	}

	public PatchSettings getPatch(final PatchMode mode) {
		return operation(mode.toOperation());
	}

	public PatchSettings getFeatureConfig(final PatchMode feature) {
		return operation(feature.toOperation());
	}

	public boolean isAborted() {
		return session.isAborted();
	}

	public boolean isCancelled() {
		return session.isAborted();
	}

	public void requestAbort() {
		session.cancel();
	}

	public void abort() {
		session.cancel();
	}

	/** Starts a pass over the target at the index; false without buffers or target. */
	public boolean loadTarget(final RenderTarget target, final Object options, final int index) {
		return preparePass(target, index);
	}

	public boolean configure(final RenderTarget target, final Object options, final int index) {
		return preparePass(target, index);
	}

	public int getStepOffset() {
		return passIndex();
	}

	public int getPhase() {
		return passIndex();
	}

	/** The cameras (outputs) of the session. */
	public List<Object> getCameras() {
		return outputs();
	}

	public List<Object> getAttributes() {
		return outputs();
	}

	public List<Layer> getLayers() {
		return session.getLayers().stream().map(LayerEntry::getLayer).toList();
	}

	public List<SceneItem> getSceneItems() {
		return session.getLayers().stream().map(SceneItem::new).toList();
	}

	@SuppressWarnings("unchecked")
	private static <B extends Buffer> ClBuffer<B> typed(final DeviceBuffer<?> b) {
		return (ClBuffer<B>) b;
	}

	public ClBuffer<FloatBuffer> getDepthBuffer() {
		return typed(transform);
	}

	public ClBuffer<FloatBuffer> getSceneBuffer() {
		return typed(transform);
	}

	public ClBuffer<FloatBuffer> getCameraBuffer() {
		return typed(layer);
	}

	public ClBuffer<FloatBuffer> getLayerParamsBuffer() {
		return typed(layer);
	}

	public ClBuffer<FloatBuffer> getLookupBuffer() {
		return typed(parameter);
	}

	public ClBuffer<FloatBuffer> getBoundsMinBuffer() {
		return typed(parameter);
	}

	public ClBuffer<IntBuffer> getWeightBuffer() {
		return typed(active);
	}

	public ClBuffer<IntBuffer> getBoundsMaxBuffer() {
		return typed(active);
	}

	public ClBuffer<FloatBuffer> getMaskBuffer() {
		return typed(render);
	}
}
