package unnamed;

import annot.NotNull;
import annot.Nullable;
import geometry.FloatMatrix;
import geometry.Point32;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Position3;
import geometry.Vector3;
import imaging.ImageData;
import app.bench.ClBuffer;
import app.bench.ClContext;
import app.bench.ClDataType;
import benchmark.ClException;
import app.bench.ClKernel;
import settings.AppSettings;
import settings.PatchMode;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

public abstract class ProjectionRenderer {
    private static final int MASK_RADIUS = 0x3;
    private static final float MASK_THRESHOLD = 0.5F;
    private static final float MASK_FACTOR = 0.9F;
    @Nullable
    private Matrix4 orientation;
    private double fieldOfView;
    private int detailLevel = -10;
    protected ClBuffer<FloatBuffer> scratchBuffer;
    protected ClBuffer<ByteBuffer> stateBuffer;
    protected ClBuffer<ByteBuffer> inputBuffer;
    protected ClBuffer<FloatBuffer> outputBuffer;
    protected ClBuffer<FloatBuffer> tempBuffer;
    protected int workGroupSize = 0x10;
    private int phase = 0x0;
    @NotNull
    private final ClContext context;
    protected ClKernel kernel;
    @NotNull
    private final AppSettings settings;
    private static final int BATCH_SIZE = 0x32;
    protected List<RenderPass> passes = new ArrayList<RenderPass>();
    private static final String[] strings;

    static {
        // decodes the string table, which is stored in two parts with different keys
        final String[] decoded = new String[144];
        int count = 0x0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0003';
        int index = -0x1;
        int key = 30;
        boolean lastPart = false;
        while (true) {
            ++index;
            final char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0x0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\f';
            index = -0x1;
            key = 81;
            lastPart = true;
        }
        strings = decoded;
    }

    public ClContext getContext() {
        return this.context;
    }

    public AppSettings getSettings() {
        return this.settings;
    }

    public double getFieldOfView() {
        return this.fieldOfView;
    }

    @Nullable
    public Matrix4 getOrientation() {
        return this.orientation;
    }

    public void setOrientation(@Nullable final Matrix4 orientation) {
        this.orientation = orientation;
    }

    public int getDetailLevel() {
        return this.detailLevel;
    }

    public void setDetailLevel(final int n) {
        this.detailLevel = n;
    }

    public List<RenderPass> getPasses() {
        return this.passes;
    }

    protected ProjectionRenderer() {
        this.context = Objects.requireNonNull(ClContext.getInstance());
        this.settings = Objects.requireNonNull(AppSettings.getInstance());
    }

    protected void cleanup() {
        this.releaseBuffers();
    }

    protected void releaseBuffers() {
        this.outputBuffer = this.getContext().release(this.outputBuffer);
        this.tempBuffer = this.getContext().release(this.tempBuffer);
        this.releaseInputBuffer();
        this.stateBuffer = this.getContext().release(this.stateBuffer);
        this.scratchBuffer = this.getContext().release(this.scratchBuffer);
    }

    protected void releaseInputBuffer() {
        this.inputBuffer = this.getContext().release(this.inputBuffer);
    }

    @NotNull
    protected ProjectionState initialize(@Nullable final Matrix4 orientation, @NotNull final ProjectionState renderState) {
        this.setOrientation(orientation);
        if (ClContext.needsRefresh()) {
            this.getContext().refresh();
        }
        Log.LOGGER.error(strings[0xd] + CollectionUtils.formatSize(this.getContext().getAllocatedBytes()));
        final CLProgram program = this.getContext().getProgram(strings[0xa]);
        if (program == null) {
            Log.LOGGER.error(strings[0xe]);
            return ProjectionState.of(PublishResult.COMPILE_FAILED);
        }
        this.kernel = this.getContext().getKernel(strings[0x5c]);
        if (this.kernel == null) {
            Log.LOGGER.error(strings[0x59]);
            return ProjectionState.of(PublishResult.COMPILE_FAILED);
        }
        if (!this.getSettings().prepareBuffers()) {
            return ProjectionState.of(PublishResult.CREATE_BUFFERS);
        }
        if (!this.getSettings().prepareFeature(this.getSettings().getActiveFeature())) {
            return ProjectionState.of(PublishResult.CREATE_BUFFERS);
        }
        final BufferedImage image = renderState.getImage();
        if (image == null) {
            Log.LOGGER.error(strings[0x1c]);
            return ProjectionState.of(PublishResult.UNPREPARED);
        }
        this.computeFieldOfView(image.getWidth());
        final int pixelCount = image.getWidth() * image.getHeight();
        if (pixelCount <= 0) {
            Log.LOGGER.error(strings[0xc]);
            return ProjectionState.of(PublishResult.UNPREPARED);
        }
        final int maxAllocation = (int) Math.min(this.getContext().getDevice().getMaxMemAllocSize() / 4.0F, 2.6786182E08F);
        // each record holds three floats and two ints (20 bytes)
        final int maxRecords = maxAllocation / 0x14;
        final int groupCount = this.getContext().getGlobalWorkSize(this.kernel, maxRecords / this.workGroupSize);
        final int recordCount = groupCount * this.workGroupSize;
        try {
            this.inputBuffer = this.getContext().createRawBuffer(recordCount, 0x14, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
            this.stateBuffer = this.getContext().createRawBuffer(pixelCount, 0x1c, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
            Log.LOGGER.debug(strings[0x4] + CollectionUtils.formatSize(this.getContext().getAllocatedBytes()));
        } catch (Exception ex) {
            Log.LOGGER.error(strings[0x16] + ex.getMessage() + strings[0x63] + pixelCount + strings[0x64] + maxAllocation + strings[0x41] + recordCount + strings[0x25] + groupCount);
            Log.LOGGER.error(Log.stackTrace(ex));
            return ProjectionState.of(PublishResult.CREATE_BUFFERS);
        }
        try {
            this.outputBuffer = this.getContext().createMatrixBuffer((FloatMatrix) null);
            this.tempBuffer = this.getContext().createMatrixBuffer((FloatMatrix) null);
        } catch (ClException ex) {
            Log.LOGGER.error(strings[0x7e] + ex.getMessage() + strings[0x4f]);
            Log.LOGGER.error(Log.stackTrace(ex));
            return ProjectionState.of(PublishResult.CREATE_BUFFERS);
        }
        if (this.getSettings().isCancelled()) {
            return ProjectionState.of(PublishResult.ABORT);
        }
        return renderState.withStatus(PublishResult.SUCCESS);
    }

    private PublishResult runPass(final RenderItem renderItem) {
        return this.runPassWith(renderItem.getCamera(), renderItem.getMatrix());
    }

    private PublishResult runPassWith(final Camera camera, final Matrix4 matrix4) {
        final Matrix4[] array = new Matrix4[0x3];
        array[0x0] = matrix4;
        array[0x1] = camera.getTransform(false);
        array[0x2] = this.getOrientation();
        return this.runKernels(new FloatMatrix(Angles.multiply(array)));
    }

    private PublishResult runKernels(final FloatMatrix matrix) {
        FloatMatrix inverse = null;
        try {
            inverse = Angles.invert(matrix);
            this.getContext().writeMatrix(this.outputBuffer, matrix);
            this.getContext().writeMatrix(this.tempBuffer, inverse);
            if (!this.getContext().writeBuffer(this.outputBuffer, false)) {
                throw new RenderException(strings[0x3e], PublishResult.EXCEPTION);
            }
            if (!this.getContext().writeBuffer(this.tempBuffer, false)) {
                throw new RenderException(strings[0x7d], PublishResult.EXCEPTION);
            }
        } catch (Exception n) {
            Log.LOGGER.error(strings[0x54] + n.getMessage() + strings[0x13] + this.getOrientation() + strings[0x34] + inverse + strings[0x14] + this.outputBuffer + strings[0x6b] + this.tempBuffer);
            Log.LOGGER.error(Log.stackTrace(n));
            return PublishResult.CREATE_BUFFERS;
        }
        return PublishResult.SUCCESS;
    }

    public static float computeTanHalfFov(final int n) {
        return (float) (2.0 * Math.tan(6.283185307179586 / n / 2.0));
    }

    public double computeFieldOfView(final int n) {
        this.fieldOfView = computeTanHalfFov(n);
        final PatchMode feature = this.getSettings().getActiveFeature();
        if (feature != null) {
            this.fieldOfView = this.getFieldOfView() / this.getSettings().getFeatureConfig(feature).getScale();
        }
        return this.getFieldOfView();
    }

    protected static View createProjection(final ProjectionSource projectionSource, final Position3 position, final double n) {
        if (projectionSource instanceof BranchItem) {
            final BranchItem branchItem = (BranchItem) projectionSource;
            final Builder bounds = branchItem.getBounds();
            if (!Builder.isValid(bounds)) {
                return null;
            }
            final Position3 center = new Position3(bounds.getCenter());
            final Matrix4 transform = branchItem.getNode().getTransform(false);
            final Position3 target = new Position3(center);
            if (transform != null) {
                transform.transform(target);
            }
            final Vector3 direction = Defaults.direction(position, target);
            final Matrix4 view = Defaults.lookAt(position, Defaults.getUpVector(), direction);
            final Point2 extent = new Point2();
            for (final Point32 corner : bounds.getCorners()) {
                if (transform != null) {
                    transform.transform(corner);
                }
                view.transform(corner);
                final Vector3 ray = new Vector3(corner);
                ray.normalize();
                // a corner behind the viewer cannot be covered by a limited view
                if (corner.z >= 0.0f) {
                    Log.LOGGER.error(strings[0x70]);
                    return new SimpleProjection(position, null, n);
                }
                final Point2 angles = new Point2(Math.atan2(ray.x, -ray.z), Math.atan2(ray.y, -ray.z));
                extent.x = Math.max(extent.x, 2.0 * Math.abs(angles.x));
                extent.y = Math.max(extent.y, Math.min(3.141592653589793, 2.0 * Math.abs(angles.y)));
            }
            final double n2 = 0.9;
            if (extent.x > n2 * 3.141592653589793 || extent.y > n2 * 3.141592653589793) {
                return new SimpleProjection(position, null, n);
            }
            Log.LOGGER.debug(String.format(strings[0x60], extent.x * 180.0 / 3.141592653589793, extent.y * 180.0 / 3.141592653589793));
            final ViewBounds viewBounds = new ViewBounds(position, direction, Defaults.getUpVector(), extent.x / 2.0, extent.y / 2.0, 0.1, 600.0);
            return new BernardProjection(viewBounds, null, n, 0.0, item -> false, ProjectionType.PROJECT_BB_BERNARD);
        }
        if (projectionSource instanceof ProjectionSource) {
            return new SimpleProjection(position, null, n);
        }
        return null;
    }

    private synchronized PublishResult runKernel(final int n, final Dimension dimension, final CacheStore progress) {
        if (n <= 0) {
            return PublishResult.SUCCESS;
        }
        PublishResult mask = PublishResult.UNPREPARED;
        String s = "";
        if (this.getSettings() == null) {
            s = strings[0x3d];
        } else if (this.getSettings().isCancelled()) {
            s = strings[0x81];
            mask = PublishResult.ABORT;
        } else if (dimension == null) {
            s = strings[0x39];
        } else if (this.phase < 0) {
            s = strings[0x9];
        } else if (this.kernel == null) {
            s = strings[0xf];
        } else if (this.inputBuffer == null) {
            s = strings[0x6a];
        } else if (this.scratchBuffer == null) {
            s = strings[0x71];
        } else if (this.tempBuffer == null) {
            s = strings[0x12];
        } else if (this.stateBuffer == null) {
            s = strings[0x72];
        } else if (this.getSettings().getSceneBuffer() == null) {
            s = strings[0x6d];
        } else if (this.getSettings().getLayerParamsBuffer() == null) {
            s = strings[0x76];
        } else if (this.getSettings().getBoundsMinBuffer() == null) {
            s = strings[0x8b];
        } else if (this.getSettings().getBoundsMaxBuffer() == null) {
            s = strings[0x61];
        } else {
            mask = PublishResult.SUCCESS;
        }
        if (mask != PublishResult.SUCCESS) {
            progress.error(s);
            return mask;
        }

        final ClBuffer sceneBuffer = this.getSettings().getSceneBuffer();
        RenderException ex = null;
        try {
            this.kernel.prepare();
        } catch (Exception ex2) {
            ex = new RenderException(strings[0x40], PublishResult.OCL_KERNEL_ERROR, ex2);
        }

        if (ex == null) {
            try {
                this.kernel.rewind();
                final int n2 = (int) dimension.getWidth();
                final int n3 = (int) dimension.getHeight();
                this.kernel.putBuffer(this.inputBuffer).putInt(n).putInt(this.workGroupSize).putInt(n2).putInt(n3).putBuffer(this.scratchBuffer).putBuffer(sceneBuffer).putInt(this.phase).putInt(this.getDetailLevel()).putBuffer(this.tempBuffer).putBuffer(this.getSettings().getLayerParamsBuffer()).putBuffer(this.stateBuffer).putBuffer(this.getSettings().getBoundsMinBuffer()).putBuffer(this.getSettings().getBoundsMaxBuffer()).putBuffer(this.getSettings().getMaskBuffer());
            } catch (Exception ex3) {
                ex = new RenderException(strings[0x2], PublishResult.OCL_KERNEL_ERROR, ex3);
            }
        }

        final int workSize = this.getContext().getGlobalWorkSize(this.kernel, n);
        if (ex == null) {
            try {
                if (this.getSettings().isCancelled()) {
                    return PublishResult.SKIPPED;
                }
                if (!this.getContext().upload(this.inputBuffer)) {
                    throw new Exception(strings[0x52]);
                }
                this.kernel.enqueue(0x0, workSize, 0x0, false);
            } catch (Exception ex4) {
                ex = new RenderException(strings[0x17], PublishResult.OCL_KERNEL_ERROR, ex4);
            }
        }

        if (ex != null) {
            progress.fail(ex.getMessage() + strings[0x2f] + this.inputBuffer.getSize() + strings[0x22] + n + strings[0x51] + this.workGroupSize + strings[0x53] + dimension.getWidth() + strings[0x87] + dimension.getHeight() + strings[0x8c] + this.scratchBuffer.getSize() + strings[0x57] + this.getSettings().getSceneBuffer().getSize() + strings[0x42] + this.phase + strings[0x3b] + this.getDetailLevel() + strings[0x75] + this.tempBuffer.getSize() + strings[0x67] + this.getSettings().getLayerParamsBuffer().getSize() + strings[0x1a] + this.stateBuffer.getSize() + strings[0x2a] + this.getSettings().getBoundsMinBuffer().getSize() + strings[0x26] + this.getSettings().getBoundsMaxBuffer().getSize() + strings[0x89] + this.getSettings().getMaskBuffer().getSize(), ex);
            return ex.getStatus();
        }
        return PublishResult.SUCCESS;
    }

    protected synchronized PublishResult renderImage(final ImageData imageData, @NotNull final CacheStore cacheStore) {
        final ClKernel kernel = this.getContext().getKernel(strings[0x83]);
        final ClKernel kernel2 = this.getContext().getKernel(strings[0x37]);
        PublishResult mask = PublishResult.MASK;
        String s = "";
        if (this.getSettings() == null) {
            s = strings[0x48];
        } else if (this.getSettings().isCancelled()) {
            s = strings[0x1e];
            mask = PublishResult.ABORT;
        } else if (kernel == null) {
            s = strings[0x78];
        } else if (kernel2 == null) {
            s = strings[0x8d];
        } else if (this.outputBuffer == null) {
            s = strings[0x73];
        } else if (this.getSettings().getMaskBuffer() == null) {
            s = strings[0x1f];
        } else {
            mask = PublishResult.SUCCESS;
        }
        if (mask != PublishResult.SUCCESS) {
            Log.LOGGER.error(strings[0x8a] + s);
            return mask;
        }
        RenderException ex = null;
        if (imageData == null) {
            cacheStore.error(strings[0x2c]);
            return PublishResult.UNPREPARED;
        }
        if (!imageData.isLoaded()) {
            cacheStore.error(strings[0x11]);
            return PublishResult.UNPREPARED;
        }
        final int width = imageData.getWidth();
        final int height = imageData.getHeight();
        final int n = width * height;
        if (n <= 0) {
            cacheStore.error(strings[0x7f]);
            return PublishResult.UNPREPARED;
        }

        final int workSize = this.getContext().getGlobalWorkSize(kernel, n / 2);
        final int workSize2 = this.getContext().getGlobalWorkSize(kernel2, n);

        this.scratchBuffer = this.getContext().release(this.scratchBuffer);
        final int n2 = ObjectHolder.getInstance().getLayers().size();
        if (n2 == 0) {
            Log.LOGGER.error(strings[0x43]);
        }
        if (this.getSettings().getLayerParamsBuffer().getBuffer().capacity() != n2 * this.getSettings().getAttributes().size() * 33) {
            cacheStore.error(strings[0x2d]);
            return PublishResult.MASK;
        }
        this.runPassWith(this.getShaderType(), null);
        ClBuffer clBuffer = null;
        try {
            final BufferedImage image = imageData.getImage();
            clBuffer = this.getContext().createImageBuffer(image, CLMemory.Mem.READ_ONLY);
            this.scratchBuffer = this.getContext().createFloatBuffer(n, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ex2) {
            ex = new RenderException(strings[0x74], PublishResult.CREATE_BUFFERS, ex2);
        }
        if (ex == null) {
            if (clBuffer == null) {
                ex = new RenderException(strings[0x6e], PublishResult.MASK);
            } else if (this.scratchBuffer == null) {
                ex = new RenderException(strings[0x2e], PublishResult.MASK);
            }
        }
        if (ex == null) {
            try {
                kernel.rewind();
                kernel.putBuffer(this.scratchBuffer).putBuffer(this.stateBuffer).putBuffer(clBuffer).putBuffer(this.getSettings().getMaskBuffer()).putBuffer(this.outputBuffer).putBuffer(this.getSettings().getLayerParamsBuffer()).putInt(width).putInt(height);
                kernel2.rewind();
                kernel2.putBuffer(this.scratchBuffer).putInt(width).putInt(height);
            } catch (Exception ex3) {
                ex = new RenderException(strings[0x6f], PublishResult.MASK, ex3);
            }
        }
        if (ex == null) {
            try {
                kernel.prepare();
                if (!this.getContext().upload(this.getSettings().getMaskBuffer())) {
                    ex = new RenderException(strings[0x33], PublishResult.OCL_KERNEL_ERROR);
                } else {
                    kernel.execute(0x0, workSize, 0x0);
                }
            } catch (Exception ex4) {
                ex = new RenderException(strings[0x80], PublishResult.OCL_KERNEL_ERROR, ex4);
            }
        }
        if (ex == null) {
            try {
                kernel2.prepare();
                kernel2.execute(0x0, workSize2, 0x0);
            } catch (Exception ex5) {
                ex = new RenderException(strings[0x1d], PublishResult.OCL_KERNEL_ERROR, ex5);
            }
        }
        if (ex != null) {
            mask = ex.getStatus();
            cacheStore.error(strings[0x5e] + ex.getMessage() + strings[0x35] + workSize2 + strings[0x23] + workSize + strings[0x50] + ((this.scratchBuffer != null) ? this.scratchBuffer.getSize() : strings[0x28]) + strings[0x19] + ((this.stateBuffer != null) ? this.stateBuffer.getSize() : strings[0x46]) + strings[0x5d] + ((this.outputBuffer != null) ? this.outputBuffer.getSize() : strings[0x46]) + strings[0x8e] + ((this.getSettings().getMaskBuffer() != null) ? this.getSettings().getMaskBuffer().getSize() : strings[0x46]) + strings[0x5a] + ((clBuffer != null) ? clBuffer.getSize() : strings[0x46]) + strings[0xb] + this.getSettings().getLayerParamsBuffer().getSize() + strings[0x3] + width + strings[0x2b] + height + strings[0x38] + Log.stackTrace(ex.getCause()));
            this.getContext().release(this.scratchBuffer);
        }

        Log.LOGGER.debug(strings[0x56]);
        this.getContext().release(clBuffer);
        return mask;
    }

    @NotNull
    protected abstract ExportContext getShaderType();

    public void exportBufferImage(final ClBuffer<FloatBuffer> clBuffer, final ImageData imageData) {
        ImageLoader.save(imageData.getImage(), strings[0x47]);
        if (!this.getContext().readBuffer(clBuffer, true)) {
            return;
        }
        final int n = imageData.getWidth();
        final int n2 = imageData.getHeight();
        final BufferedImage bufferedImage = new BufferedImage(n, n2, 2);
        final FloatBuffer value = clBuffer.getBuffer();
        for (int i = 0x0; i < n * n2; ++i) {
            final float value2 = value.get(i);
            final int n3 = i / n;
            final int n4 = i % n;
            if (value2 == 0.0f) {
                bufferedImage.setRGB(n4, n3, Color.BLACK.getRGB());
            } else if (value2 == Float.POSITIVE_INFINITY) {
                bufferedImage.setRGB(n4, n3, Color.CYAN.getRGB());
            } else if (value2 == Float.NEGATIVE_INFINITY) {
                bufferedImage.setRGB(n4, n3, Color.RED.getRGB());
            } else if (value2 > 0.0f) {
                bufferedImage.setRGB(n4, n3, Color.GREEN.getRGB());
            } else if (value2 < 0.0f) {
                bufferedImage.setRGB(n4, n3, Color.YELLOW.getRGB());
            } else if (Float.isNaN(value2)) {
                bufferedImage.setRGB(n4, n3, Color.GRAY.getRGB());
            } else {
                bufferedImage.setRGB(n4, n3, Color.PINK.getRGB());
            }
        }
        ImageLoader.save(bufferedImage, strings[0x21]);
    }

    protected final synchronized ProjectionState renderPass(final RenderPass renderPass, @NotNull final CacheStore cacheStore, final long n, final ProjectionState renderState) {
        if (!renderState.isReady()) {
            return ProjectionState.of(PublishResult.UNPREPARED);
        }
        if (this.kernel == null) {
            this.getContext().logBuildErrors();
            cacheStore.error(strings[0x3f]);
            return ProjectionState.of(PublishResult.COMPILE_FAILED);
        }
        final SampleSet computeSampleBudget = computeSampleBudget(renderPass, n);
        if (computeSampleBudget.getSelectedCount() == 0L) {
            cacheStore.accept(-1.0f, Messages.format(strings[0x7c], new Object[0x0]));
        }
        final ByteBuffer buffer = this.inputBuffer.getBuffer();
        buffer.rewind();
        final AtomicLong processed = new AtomicLong(0L);

        final PublishResult executePasses = this.runPasses(renderPass, this.createRenderTask(renderState.getImage(), cacheStore, computeSampleBudget, buffer, processed));
        if (executePasses != PublishResult.SUCCESS) {
            return ProjectionState.of(executePasses);
        }
        if (processed.get() > computeSampleBudget.getSelectedCount()) {
            cacheStore.warn(strings[0x20] + processed.get() + "" + computeSampleBudget.getSelectedCount());
        }
        return renderState.withStatus(this.getSettings().isCancelled() ? PublishResult.ABORT : PublishResult.SUCCESS);
    }

    private final Supplier<PublishResult> createRenderTask(@NotNull final BufferedImage bufferedImage, @NotNull final CacheStore cacheStore, final SampleSet set, final ByteBuffer byteBuffer, final AtomicLong atomicLong) {
        return () -> {
            if (this.getSettings().isCancelled()) {
                return PublishResult.ABORT;
            } else {
                final int position = byteBuffer.position();
                if (position == 0x0) {
                    return PublishResult.SUCCESS;
                } else {
                    // each record holds three floats and two ints (20 bytes)
                    final int n = position / 0x14;
                    byteBuffer.rewind();

                    final long addAndGet = atomicLong.addAndGet(n);
                    Log.LOGGER.debug(strings[0x58] + n);

                    cacheStore.accept(CollectionUtils.clamp(100.0f * addAndGet / set.getSelectedCount(), 0.0f, 100.0f), addAndGet + Messages.format(strings[0x31], new Object[0x0]));
                    return this.runKernel(n, new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight()), cacheStore);
                }
            }
        };
    }

    private final Predicate<Sample> combinePredicates(final SampleFilter sampleFilter, final Predicate<Sample> predicate) {
        return s -> sampleFilter.test(s) && predicate.test(s);
    }

    private final Predicate<Sample> createPrimitiveFilter(final ByteBuffer byteBuffer, final Supplier<PublishResult> supplier, final Predicate<ProjectedPoint> predicate) {
        return sample -> {
            final PointSample pointSample = (PointSample) sample;
            if (predicate == null) {
                for (final ProjectedPoint primitive : pointSample) {
                    writePrimitive(byteBuffer, supplier, primitive);
                }
            } else {
                for (final ProjectedPoint primitive2 : pointSample) {
                    if (predicate.test(primitive2)) {
                        writePrimitive(byteBuffer, supplier, primitive2);
                    }
                }
            }
            pointSample.flush();
            return !this.getSettings().isCancelled();
        };
    }

    private final void writePrimitive(final ByteBuffer byteBuffer, final Supplier<PublishResult> supplier, final ProjectedPoint pointRecord) {
        // a full buffer is handed to the kernel before the next record is written
        if (byteBuffer.position() + 0x14 > byteBuffer.capacity()) {
            final PublishResult publishResult = supplier.get();
            if (publishResult != PublishResult.SUCCESS) {
                this.getSettings().abort();
                final String message = (publishResult == PublishResult.ABORT) ? strings[0x4c] : (strings[0x5f] + publishResult);
                throw new RenderException(message, publishResult);
            }
        }
        try {
            byteBuffer.putFloat(pointRecord.getX()).putFloat(pointRecord.getY()).putFloat(pointRecord.getZ()).putInt(pointRecord.getColor()).putInt(pointRecord.getFlags());
        } catch (Exception ex) {
            throw new RenderException(strings[0x77], PublishResult.CREATE_BUFFERS, ex);
        }
    }

    private final PublishResult runPasses(final RenderPass renderPass, final Supplier<PublishResult> supplier) {
        for (final RenderItem renderItem : renderPass.getItems()) {
            final SampleFilter filter = renderItem.applyFilter(renderPass.getFilter());
            final PublishResult pass = this.runPass(renderItem);
            if (pass != PublishResult.SUCCESS) {
                return pass;
            }
            final PublishResult shader = this.prepareShader(renderItem.getConverter(), renderPass.getDetailLevel());
            if (shader != PublishResult.SUCCESS) {
                return shader;
            }

            final Predicate createPrimitiveFilter = this.createPrimitiveFilter(this.inputBuffer.getBuffer(), supplier, renderItem.toPredicate(null));
            Predicate combinePredicates = null;
            if (createPrimitiveFilter != null) {
                combinePredicates = this.combinePredicates(filter, createPrimitiveFilter);
            }
            PublishResult pv = PublishResult.PROJECTION;
            if (createPrimitiveFilter != null && combinePredicates != null) {
                pv = renderItem.render(combinePredicates);
            }

            if (pv == PublishResult.SUCCESS && this.getSettings().isCancelled()) {
                pv = PublishResult.ABORT;
            }

            if (pv != PublishResult.SUCCESS) {
                Log.LOGGER.error(strings[0x4e]);
                this.releaseBuffers();
                return pv;
            }

            final PublishResult publishResult = supplier.get();
            if (publishResult != PublishResult.SUCCESS) {
                Log.LOGGER.error(strings[0x69]);
                return publishResult;
            }
        }
        return PublishResult.SUCCESS;
    }

    protected final List<RenderItem> collectPasses(final boolean b) {
        if (!b) {
            return ObjectHolder.getInstance().getRenderItems();
        }
        final List<RenderItem> list = new ArrayList<RenderItem>();
        for (final SceneItem sceneItem : this.getSettings().getSceneItems()) {
            if (sceneItem.getContent() instanceof PointCloudImport) {
                list.add(((PointCloudImport) sceneItem.getContent()).getRenderCache());
            }
        }
        return list;
    }

    private final PublishResult prepareShader(final RenderTarget converterBase, int n) {
        final ExportContext contextType = converterBase.getProject().getExportConfig().getExportContext();
        final ExportContext shaderType = this.getShaderType();
        if (n >= 0) {
            n = ((shaderType == contextType) ? this.getKind() : 0x0);
            this.setDetailLevel(n);
        }
        if (!this.getSettings().configure(converterBase, null, n)) {
            this.phase = 0x0;
            this.releaseBuffers();
            return PublishResult.CREATE_BUFFERS;
        }
        this.phase = this.getSettings().getPhase();
        if (this.phase < 0) {
            Log.LOGGER.error(strings[0x5] + this.phase);
            return PublishResult.CREATE_BUFFERS;
        }
        return PublishResult.SUCCESS;
    }

    protected abstract int getKind();

    private static SampleSet computeSampleBudget(final RenderPass renderPass, final long n) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SampleFilter filter = renderPass.getFilter();
        final int n2 = (filter.getType() == ProjectionType.EYE_BASED) ? 0x4 : ProjectionRenderer.BATCH_SIZE;
        final List<RenderItem> items = renderPass.getItems();
        final long n3 = n * n2;
        final SampleSet set = new SampleSet(ProjectionRenderer.BATCH_SIZE, items);
        set.applyFilter(filter);
        final long currentTimeMillis2 = System.currentTimeMillis();
        if (set.getTotalCount() == 0L) {
            Log.LOGGER.error(strings[0x62]);
            return set;
        }
        set.setBudget(n3);
        double n4 = 1.0;
        for (final RenderItem renderItem : items) {
            n4 += ((PointSample) renderItem.getLayer()).getPointCount();
        }
        final double n5 = 100.0f * set.getSelectedCount() / n4;
        Log.LOGGER.info(String.format(strings[0x44], filter.getType(), set.getSelectedCount() / 1000000.0, n4 / 1000000.0, n5, set.getSamplingRate(), set.getTotalCount() / 1000000.0, currentTimeMillis2 - currentTimeMillis));
        return set;
    }

    @Deprecated
    public abstract boolean isDetailDisabled();

    protected final synchronized PublishResult renderWithMask(final BufferedImage bufferedImage, final BufferedImage bufferedImage2, @NotNull final CacheStore cacheStore) {
        PublishResult mask = PublishResult.UNPREPARED;
        String s = "";
        if (this.getSettings() == null) {
            s = strings[0x10];
        } else if (this.getSettings().isCancelled()) {
            s = strings[0x1];
            mask = PublishResult.ABORT;
        } else if (bufferedImage == null) {
            s = strings[0x5b];
        } else if (bufferedImage2 == null) {
            s = strings[0x68];
        } else if (this.stateBuffer == null) {
            s = strings[0x86];
        } else if (this.scratchBuffer == null) {
            s = strings[0x24];
        } else if (this.outputBuffer == null) {
            s = strings[0x3c];
        } else if (this.getSettings().getBoundsMinBuffer() == null) {
            s = strings[0x1b];
        } else if (this.getSettings().getBoundsMaxBuffer() == null) {
            s = strings[0x55];
        } else if (this.isDetailDisabled() != (this.getDetailLevel() == -0x1)) {
            s = strings[0x82] + this.getDetailLevel();
        } else {
            mask = PublishResult.SUCCESS;
        }
        if (mask != PublishResult.SUCCESS) {
            cacheStore.error(strings[0x7] + s);
            return mask;
        }
        ClBuffer clBuffer = null;
        ClBuffer clBuffer2 = null;
        final int width = bufferedImage.getWidth();
        final int height = bufferedImage.getHeight();
        final ClKernel kernel = this.getContext().getKernel(strings[0x8]);
        if (kernel == null) {
            cacheStore.error(strings[0x7b]);
            mask = PublishResult.COMPILE_FAILED;
        }
        final int n = width * height;
        final int workSize = this.getContext().getGlobalWorkSize(kernel, n);
        try {
            clBuffer = this.getContext().createBuffer(n, ClDataType.CL_UCHAR, 0x4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
            clBuffer2 = this.getContext().createBuffer(n, ClDataType.CL_UCHAR, 0x4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
        } catch (Exception ex) {
            cacheStore.error(strings[0x4d] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            mask = PublishResult.CREATE_BUFFERS;
        }
        if (mask == PublishResult.SUCCESS) {
            try {
                cacheStore.status(strings[0x49]);
                kernel.rewind();
                kernel.putBuffer(clBuffer).putBuffer(clBuffer2).putBuffer(this.stateBuffer).putBuffer(this.scratchBuffer).putBuffer(this.outputBuffer).putInt(width).putInt(height).putBuffer(this.getSettings().getBoundsMinBuffer()).putBuffer(this.getSettings().getBoundsMaxBuffer()).putInt(this.getDetailLevel());
                kernel.execute(0x0, workSize, 0x0);
            } catch (Exception ex2) {
                cacheStore.error(strings[0x45] + ex2.getMessage() + "\n" + Log.stackTrace(ex2) + strings[0x18] + workSize + strings[0x7a] + clBuffer.getSize() + strings[0x6] + clBuffer2.getSize() + strings[0x65] + this.stateBuffer.getSize() + strings[0x4a] + this.scratchBuffer.getSize() + strings[0x66] + this.outputBuffer.getSize() + strings[0x29] + width + strings[0x0] + height + strings[0x36] + this.getSettings().getBoundsMinBuffer().getSize() + strings[0x27] + this.getSettings().getBoundsMaxBuffer().getSize() + strings[0x3a] + this.getDetailLevel() + strings[0x84]);
                cacheStore.report(ex2);
                mask = PublishResult.OCL_KERNEL_ERROR;
            }
        }
        if (mask == PublishResult.SUCCESS) {
            Log.LOGGER.debug(strings[0x6c]);
            try {
                if (bufferedImage == null) {
                    Log.LOGGER.error(strings[0x4b]);
                }
                cacheStore.status(strings[0x8f]);
                this.getContext().readImage(bufferedImage, clBuffer);
                this.getContext().readImage(bufferedImage2, clBuffer2);
            } catch (Exception ex3) {
                cacheStore.error(strings[0x15] + ex3.getMessage() + "\n" + Log.stackTrace(ex3));
                mask = PublishResult.DL_BUFFERS;
            }
        }
        this.getContext().release(clBuffer);
        this.getContext().release(clBuffer2);
        return mask;
    }

    private final void convertMask(final BufferedImage bufferedImage, final BufferedImage bufferedImage2, final int detailLevel) {
        final ClContext context = ClContext.getInstance();
        final int width = bufferedImage2.getWidth();
        final int height = bufferedImage2.getHeight();
        final ClKernel maskKernel = context.getKernel(strings[0x88]);
        final int workSize = context.getGlobalWorkSize(maskKernel, width * height);
        ClBuffer pixelBuffer = null;
        ClBuffer clBuffer = null;
        try {
            pixelBuffer = this.getContext().createPixelBuffer(bufferedImage2, CLMemory.Mem.READ_WRITE);
            clBuffer = context.createByteBuffer(workSize, ClDataType.CL_CHAR, 0x1, CLMemory.Mem.READ_ONLY);
        } catch (Exception ex) {
            Log.LOGGER.error(strings[0x85] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            this.getContext().release(pixelBuffer);
            this.getContext().release(clBuffer);
            return;
        }
        final IntBuffer intBuffer = (IntBuffer) pixelBuffer.getBuffer();
        final ByteBuffer byteBuffer = (ByteBuffer) clBuffer.getBuffer();
        try {
            // every non-zero pixel becomes 1 in the byte mask
            for (int n = 0x0; n < intBuffer.capacity(); ++n) {
                final int pixel = intBuffer.get();
                byteBuffer.put((byte) ((pixel == 0x0) ? 0x0 : 0x1));
            }
            if (!context.writeBuffer(clBuffer, false)) {
                throw new Exception(strings[0x79]);
            }
        } catch (Exception ex) {
            Log.LOGGER.error(strings[0x30] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return;
        }
        try {
            maskKernel.rewind();
            maskKernel.putBuffer(pixelBuffer).putBuffer(clBuffer).putInt(width).putInt(height).putInt(MASK_RADIUS).putFloat(MASK_THRESHOLD).putFloat(MASK_FACTOR);
            maskKernel.execute(0x0, workSize, 0x0);
            this.getContext().readImage(bufferedImage2, pixelBuffer);
        } catch (Exception ex2) {
            Log.LOGGER.error(strings[0x32] + ex2.getMessage() + "\n" + Log.stackTrace(ex2));
            return;
        }
        this.getContext().release(clBuffer);
        this.getContext().release(pixelBuffer);
    }
}
