package patch;

import java.awt.Component;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.jogamp.opencl.CLMemory;

import app.opencl.ClBuffer;
import app.opencl.ClContext;
import unnamed.ImageOrientation;
import unnamed.LayerEntry;
import unnamed.Messages;
import unnamed.ProgressDialog2;
import unnamed.StageStatus;

/**
 * The session of the patch work: the settings of each operation and the one running, the candidates of the patches
 * with their scores, the publications and the files selected, the compilation and its output folder, and the
 * OpenCL buffers the image passes share (transforms, layers, parameters, active flags, render target).
 */
public final class AppSession {
	/** Whether the ratio of the patches is fixed by the program (not set in the dialog). */
	public static boolean ratioFixed;

	private static final int TRANSFORM_FLOATS = 16;
	private static final int LAYER_FLOATS = 33;
	private static final int PARAMETER_FLOATS = 16;
	private static AppSession instance;

	private final Map<OperationType, PatchSettings> settings = new EnumMap<>(OperationType.class);
	private final Map<Object, Float> candidates = new LinkedHashMap<>();
	private final List<PublishModel> models = new ArrayList<>();
	private final Set<Object> selectedFiles = new LinkedHashSet<>();
	private final Set<Object> conflicts = new LinkedHashSet<>();
	private final List<LayerEntry> layers = new ArrayList<>();
	private final List<Object> outputs = new ArrayList<>();
	private OperationType operationType;
	private ImageOrientation imageOrientation = ImageOrientation.ORIG;
	private PublishModel currentModel;
	private Path outputDir;
	private boolean autoApply;
	private volatile boolean busy;
	private volatile boolean aborted;
	private volatile boolean compiling;
	private int updates;
	private int passIndex = -1;
	private ClBuffer<FloatBuffer> transformBuffer;
	private ClBuffer<FloatBuffer> layerBuffer;
	private ClBuffer<FloatBuffer> parameterBuffer;
	private ClBuffer<IntBuffer> activeBuffer;
	private ClBuffer<FloatBuffer> renderBuffer;

	private AppSession() {
	}

	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	/** A text about the resolution the images are worked at; null when none is known. */
	public static String describe(final ImageOrientation orientation) {
		return orientation == null ? null : Messages.get("patch.resolution", orientation.getLabel());
	}

	// settings and operations

	public PatchSettings getOperation(final OperationType type) {
		return settings.computeIfAbsent(type, PatchSettings::new);
	}

	/** Takes the settings for their operation, which becomes the one to run; applied at once when confirmed. */
	public void setSettings(final PatchSettings patch, final boolean confirmed) {
		settings.put(patch.getOperation(), patch);
		operationType = patch.getOperation();
		if (confirmed) {
			refresh();
		}
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public boolean isAutoApply() {
		return autoApply;
	}

	public void setAutoApply(final boolean autoApply) {
		this.autoApply = autoApply;
	}

	public ImageOrientation getImageOrientation() {
		return imageOrientation;
	}

	public void setImageOrientation(final ImageOrientation orientation) {
		this.imageOrientation = orientation;
	}

	/** Counts an update of the views begun; {@link #refresh()} ends it. */
	public synchronized void beginUpdate() {
		updates++;
	}

	public synchronized void refresh() {
		updates = Math.max(0, updates - 1);
	}

	public boolean hasPending() {
		return updates > 0 || busy;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isAborted() {
		return aborted;
	}

	/** Stops the run at its next step. */
	public void cancel() {
		aborted = true;
	}

	public void cancelOperation() {
		cancel();
		busy = false;
	}

	// the candidates of the patches

	public void addCandidate(final Object item, final float score) {
		candidates.put(item, score);
	}

	/** The candidates that pass the filter (all without one) and score at least minScore. */
	public List<Object> findMatches(final Predicate<Object> filter, final float minScore) {
		final List<Object> result = new ArrayList<>();
		candidates.forEach((item, score) -> {
			if (score >= minScore && (filter == null || filter.test(item))) {
				result.add(item);
			}
		});
		return result;
	}

	public void clearDemoState() {
		candidates.clear();
	}

	// publications

	public void addModel(final PublishModel model) {
		models.add(model);
		currentModel = model;
	}

	public PublishModel getCurrentModel() {
		return currentModel;
	}

	/** Forgets the publications; also their files when asked. */
	public void removeAll(final Collection<?> removed, final boolean withFiles) {
		for (final Object m : removed) {
			if (withFiles && m instanceof PublishModel pm) {
				selectedFiles.removeAll(pm.getFiles());
			}
			models.remove(m);
			if (m == currentModel) {
				currentModel = null;
			}
		}
	}

	public Set<Object> getSelectedFiles() {
		return selectedFiles;
	}

	public boolean hasConflicts() {
		return !conflicts.isEmpty();
	}

	public void addConflict(final Object file) {
		conflicts.add(file);
	}

	/** Resolves the files in conflict: keeps them selected (or drops them), after asking over owner when asked. */
	public void resolveConflicts(final boolean keep, final boolean ask, final Component owner) {
		if (ask && owner != null && javax.swing.JOptionPane.showConfirmDialog(owner,
				Messages.get("patch.conflicts", conflicts.size())) != javax.swing.JOptionPane.OK_OPTION) {
			return;
		}
		if (!keep) {
			selectedFiles.removeAll(conflicts);
		}
	}

	public void finishResolve() {
		conflicts.clear();
	}

	/** Ends the session's run: no longer busy nor aborted. */
	public void clearSession() {
		busy = false;
		aborted = false;
		passIndex = -1;
	}

	// compilation

	public boolean isCompiling() {
		return compiling;
	}

	public void setCompiling(final boolean compiling) {
		this.compiling = compiling;
	}

	/** Compiles the current publication's files into the output folder, in the background. */
	public CompletableFuture<StageStatus> startCompile(final Object options) {
		busy = true;
		aborted = false;
		return CompletableFuture.supplyAsync(() -> {
			try {
				if (currentModel == null || outputDir == null) {
					return StageStatus.UNPREPARED;
				}
				java.nio.file.Files.createDirectories(outputDir);
				for (final Path file : currentModel.getFiles()) {
					if (aborted) {
						return StageStatus.ABORT;
					}
					java.nio.file.Files.copy(file, outputDir.resolve(file.getFileName()),
							java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
				return StageStatus.SUCCESS;
			} catch (final java.io.IOException e) {
				return StageStatus.EXCEPTION;
			} finally {
				busy = false;
			}
		});
	}

	public Path getOutputDir() {
		return outputDir;
	}

	public void setOutputDir(final Path outputDir) {
		this.outputDir = outputDir;
	}

	/** A progress window for a long step, shown now. */
	public ProgressDialog2 openProgress(final String title) {
		final ProgressDialog2 p = new ProgressDialog2((java.awt.Frame) null, false);
		p.setTitle(title);
		p.setVisible(true);
		return p;
	}

	// the image passes

	public List<LayerEntry> getLayers() {
		return layers;
	}

	public List<Object> getOutputs() {
		return outputs;
	}

	/** Makes the buffers the passes share; false when the device has no room. */
	public boolean allocateBuffers() {
		try {
			final ClContext c = ClContext.getInstance();
			final int layerCount = Math.max(1, layers.size()) * Math.max(1, outputs.size());
			transformBuffer = c.allocateDeviceBuffer(TRANSFORM_FLOATS, 0x10DE, 1, CLMemory.Mem.READ_ONLY);
			layerBuffer = c.allocateDeviceBuffer(layerCount * LAYER_FLOATS, 0x10DE, 1, CLMemory.Mem.READ_ONLY);
			activeBuffer = c.allocateDeviceBuffer(layerCount, 0x10DC, 1, CLMemory.Mem.READ_ONLY);
			return true;
		} catch (final RuntimeException e) {
			return false;
		}
	}

	/** Makes the buffers of the operation: its parameters and its render target. */
	public boolean allocateOperationBuffers(final OperationType type) {
		try {
			final ClContext c = ClContext.getInstance();
			parameterBuffer = c.allocateDeviceBuffer(PARAMETER_FLOATS, 0x10DE, 1, CLMemory.Mem.READ_ONLY);
			final PatchSettings s = getOperation(type == null ? OperationType.VIRTUAL : type);
			parameterBuffer.getBuffer().put(new float[] { s.getMode(), s.getStrength(), s.getFade(), s.getRatio(),
					s.getScale(), s.getTilt(), s.getType(), s.getStrengthLevel() }).rewind();
			renderBuffer = c.allocateDeviceBuffer(TRANSFORM_FLOATS, 0x10DE, 1, CLMemory.Mem.READ_WRITE);
			return true;
		} catch (final RuntimeException e) {
			return false;
		}
	}

	/** Starts a pass over a tree at a depth; false when the pass has no buffers to work in. */
	public boolean preparePass(final Object pass, final Object options, final int depth) {
		if (transformBuffer == null || layerBuffer == null || pass == null) {
			passIndex = -1;
			return false;
		}
		passIndex = Math.max(0, depth);
		return true;
	}

	public int getPassIndex() {
		return passIndex;
	}

	public ClBuffer<FloatBuffer> getTransformBuffer() {
		return transformBuffer;
	}

	public ClBuffer<FloatBuffer> getLayerBuffer() {
		return layerBuffer;
	}

	public ClBuffer<FloatBuffer> getParameterBuffer() {
		return parameterBuffer;
	}

	public ClBuffer<IntBuffer> getActiveBuffer() {
		return activeBuffer;
	}

	public ClBuffer<FloatBuffer> getRenderBuffer() {
		return renderBuffer;
	}
}
