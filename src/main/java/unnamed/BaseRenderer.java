package unnamed;

import app.opencl.ClConstants;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import app.opencl.DeviceBuffer;
import app.opencl.DeviceManager;
import app.opencl.KernelHandle;
import opencl.NonNull2;

import settings.AppSettings;
import settings.PatchMode;

import error.AngleRange;
import error.ErrorInfo;
import error.Matrix4;
import error.Point3;
import error.Point3d;
import error.Vector3;

import imaging.MaskSource;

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

import lombok.SneakyThrows;

public abstract class BaseRenderer {

    public DeviceManager getContext() {
        return this.context;
    }

    public AppSettings getSettings() {
        return this.settings;
    }

    @Nullable
    private ErrorInfo transform;
    protected int localSize = 16;
    public int getIndex() {
        return this.index;
    }

    protected List<RenderStep> steps = new ArrayList<>();
    @NonNull
    private final DeviceManager context;
    @Nullable
    public ErrorInfo getTransform() {
        return this.transform;
    }

    public void setTransform(@Nullable final ErrorInfo transform) {
        this.transform = transform;
    }

    private static final int HIGH_THRESHOLD = 3;
    private int index = -10;
    public void setIndex(final int value) {
        this.index = value;
    }

    public List<RenderStep> getSteps() {
        return this.steps;
    }

    private static final float LOW_THRESHOLD = 0.5f;
    private static final int MAX_ITEMS = 50;
    @NonNull
    private final AppSettings settings;
    private static final float HIGH_THRESHOLD2 = 0.9f;
    protected KernelHandle kernel;
    private double scale;
    protected DeviceBuffer<FloatBuffer> resultBuffer;
    protected DeviceBuffer<ByteBuffer> outputBuffer;
    protected DeviceBuffer<ByteBuffer> paramBuffer;
    protected DeviceBuffer<FloatBuffer> bufferA;
    protected DeviceBuffer<FloatBuffer> bufferB;
    private int stepOffset;
    public double getScale() {
        return this.scale;
    }

    protected BaseRenderer() {
        this.stepOffset = 0;
        this.context = Objects.requireNonNull(DeviceManager.getInstance());
        this.settings = Objects.requireNonNull(AppSettings.getInstance());
    }

    protected void refresh() {
        this.refreshBuffers();
    }

    protected void refreshBuffers() {
        this.bufferA = this.getContext().release(this.bufferA);
        this.bufferB = this.getContext().release(this.bufferB);
        this.refreshInputBuffer();
        this.outputBuffer = this.getContext().release(this.outputBuffer);
        this.resultBuffer = this.getContext().release(this.resultBuffer);
    }

    protected void refreshInputBuffer() {
        this.paramBuffer = this.getContext().release(this.paramBuffer);
    }

    @NonNull
    @SneakyThrows
    protected ExportResult prepare(@Nullable final ErrorInfo transform, @NonNull final ExportResult parent) {
        this.setTransform(transform);
        if (DeviceManager.isReinitRequired()) {
            this.getContext().reinitialize();
        }
        Log.logger.error(strings[8] + CollectionUtils.join(this.getContext().getAllocatedBuffers()));
        final CLProgram ctx = this.getContext().getProgram(strings[21]);
        if (ctx == null) {
            Log.logger.error(strings[18]);
            return ExportResult.of(ResultCode.COMPILE_FAILED);
        }
        this.kernel = this.getContext().getKernel(strings[89]);
        if (this.kernel == null) {
            Log.logger.error(strings[71]);
            return ExportResult.of(ResultCode.COMPILE_FAILED);
        }
        if (!this.getSettings().allocateBuffers()) {
            return ExportResult.of(ResultCode.CREATE_BUFFERS);
        }
        if (!this.getSettings().allocatePatchBuffers(this.getSettings().getPatchMode())) {
            return ExportResult.of(ResultCode.CREATE_BUFFERS);
        }
        final BufferedImage target = parent.getImage();
        if (target == null) {
            Log.logger.error(strings[104]);
            return ExportResult.of(ResultCode.UNPREPARED);
        }
        this.updateScale(target.getWidth());
        final int IMAGE_DIM = target.getWidth() * target.getHeight();
        if (IMAGE_DIM <= 0) {
            Log.logger.error(strings[82]);
            return ExportResult.of(ResultCode.UNPREPARED);
        }
        final int maxAllocation = (int) Math.min(this.getContext().getDevice().getMaxMemAllocSize() / 4.0F, 2.6786182E08F);
        // each parameter entry takes 20 bytes
        final int MAX_PARAM_COUNT = maxAllocation / 20;
        final int numberOfParameters = this.getContext().getGlobalSize(this.kernel, MAX_PARAM_COUNT / this.localSize);
        final int globalWorkSize = numberOfParameters * this.localSize;
        try {
            this.paramBuffer = this.getContext().createBuffer(
                    globalWorkSize,
                    20,
                    CLMemory.Mem.READ_ONLY
            );
            this.outputBuffer = this.getContext().createBuffer(
                    IMAGE_DIM,
                    28,
                    CLMemory.Mem.READ_WRITE
            );
            Log.logger.debug(strings[63] + CollectionUtils.join(this.getContext().getAllocatedBuffers()));
        } catch (Exception ex) {
            Log.logger.error(strings[76] + ex.getMessage() + strings[102] + IMAGE_DIM + strings[33] + maxAllocation + strings[68] + globalWorkSize + strings[118] + numberOfParameters);
            Log.logger.error(Log.stackTrace(ex));
            return ExportResult.of(ResultCode.CREATE_BUFFERS);
        }
        try {
            this.bufferA = this.getContext().createMatrixBuffer((Matrix4) null);
            this.bufferB = this.getContext().createMatrixBuffer((Matrix4) null);
        } catch (NonNull2 ex2) {
            Log.logger.error(strings[110] + ex2.getMessage() + strings[49]);
            Log.logger.error(Log.stackTrace(ex2));
            return ExportResult.of(ResultCode.CREATE_BUFFERS);
        }
        if (this.getSettings().isAborted()) {
            return ExportResult.of(ResultCode.ABORT);
        }
        return parent.withCode(ResultCode.SUCCESS);
    }

    private ResultCode evaluateStep(final Projector currentStep) {
        return this.evaluateAt(currentStep.getConverter(), currentStep.getTransform());
    }

    private ResultCode evaluateAt(final CoordinateConverter otherTransform, final ErrorInfo transform) {
        return this.uploadAndVerify(new Matrix4(AngleMath.multiply(new ErrorInfo[] { transform, otherTransform.getTransform(false), this.getTransform() })));
    }

    private ResultCode uploadAndVerify(final Matrix4 transform) {
        Matrix4 invTransform2 = null;
        try {
            invTransform2 = AngleMath.invert(transform);
            this.getContext().writeMatrix(this.bufferA, transform);
            this.getContext().writeMatrix(this.bufferB, invTransform2);
            if (!this.getContext().upload(this.bufferA, false)) {
                throw new RenderException(strings[50], ResultCode.EXCEPTION);
            }
            if (!this.getContext().upload(this.bufferB, false)) {
                throw new RenderException(strings[31], ResultCode.EXCEPTION);
            }
        }
        catch (Exception ex) {
            Log.logger.error(strings[23] + ex.getMessage() + strings[17] + this.getTransform() + strings[125] + invTransform2 + strings[105] + this.bufferA + strings[130] + this.bufferB);
            Log.logger.error(Log.stackTrace(ex));
            return ResultCode.CREATE_BUFFERS;
        }
        return ResultCode.SUCCESS;
    }

    private static final String[] strings;

    public static float tanHalfFov(final int width) {
        return (float)(2.0 * Math.tan(6.283185307179586 / width / 2.0));
    }

    @SneakyThrows
    public double updateScale(final int imageDim) {
        this.scale = tanHalfFov(imageDim);
        final PatchMode patchMode = this.getSettings().getPatchMode();
        if (patchMode != null) {
            this.scale = this.getScale() / this.getSettings().getPatch(patchMode).getScaleFactor();
        }
        return this.getScale();
    }

    static {
        // Decodes the string table: length-prefixed chunks, each character XOR-ed with a part key and a 7-step pattern
        final String[] annotationDecryptionArray = new String[144];
        int cryptoIndex = 0;
        String currentAnnotationDecryptionString = "";
        int annotationDecryptionKeyLength = "".length();
        char currentDecryptedChar = '\u0006';
        int position = -1;
        int partKey = 69;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] currentAnnotationDecryptionCharArray = currentAnnotationDecryptionString
                    .substring(position, position + currentDecryptedChar).toCharArray();
            int charIndex = 0;
            do {
                final int pattern;
                switch (charIndex % 7) {
                    case 0:
                        pattern = 10;
                        break;
                    case 1:
                        pattern = 21;
                        break;
                    case 2:
                        pattern = 33;
                        break;
                    case 3:
                        pattern = 55;
                        break;
                    case 4:
                        pattern = 52;
                        break;
                    case 5:
                        pattern = 9;
                        break;
                    default:
                        pattern = 1;
                        break;
                }
                currentAnnotationDecryptionCharArray[charIndex] =
                        (char) (currentAnnotationDecryptionCharArray[charIndex] ^ (partKey ^ pattern));
                charIndex++;
            } while (charIndex < currentAnnotationDecryptionCharArray.length);
            annotationDecryptionArray[cryptoIndex++] = new String(currentAnnotationDecryptionCharArray).intern();
            if ((position += currentDecryptedChar) < annotationDecryptionKeyLength) {
                currentDecryptedChar = currentAnnotationDecryptionString.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            currentAnnotationDecryptionString = "";
            annotationDecryptionKeyLength = "".length();
            currentDecryptedChar = '$';
            position = -1;
            partKey = 5;
            secondPart = true;
        }
        strings = annotationDecryptionArray;
    }

    @SneakyThrows
    protected static View createView(final SceneNode node, final Point3d position, final double scale) {
        if (node instanceof ProjectorNode projectorNode) {
            final Frustum frustum = projectorNode.getFrustum();
            if (!Frustum.isValid(frustum)) {
                return null;
            }
            final Point3d origin = frustum.getOrigin();
            final ErrorInfo localTransform = projectorNode.getPlacement().getTransform(false);
            final Point3d transformedOrigin = new Point3d(origin);
            if (localTransform != null) {
                localTransform.transform(transformedOrigin);
            }
            final Vector3 direction = Geometry.direction(position, transformedOrigin);
            final ErrorInfo view = Geometry.lookAt(position, Geometry.up(), direction);
            final AngleRange range = new AngleRange();
            for (final Point3 corner : frustum.getCorners()) {
                if (localTransform != null) {
                    localTransform.transform(corner);
                }
                view.transform(corner);
                final Vector3 ray = new Vector3(corner);
                ray.normalize();
                // a corner behind the viewer cannot be covered by a perspective view
                if (corner.z >= 0.0F) {
                    Log.logger.error(strings[98]);
                    return new SphericalView(position, null, scale);
                }
                final AngleRange angles = new AngleRange(Math.atan2(ray.x, -ray.z), Math.atan2(ray.y, -ray.z));
                range.x = Math.max(range.x, 2.0 * Math.abs(angles.x));
                range.y = Math.max(range.y, Math.min(3.141592653589793, 2.0 * Math.abs(angles.y)));
            }
            final double limit = 0.9;
            if (range.x > limit * 3.141592653589793 || range.y > limit * 3.141592653589793) {
                return new SphericalView(position, null, scale);
            }
            Log.logger.debug(String.format(strings[126], range.x * 180.0 / 3.141592653589793,
                    range.y * 180.0 / 3.141592653589793));
            final PerspectiveCamera camera = new PerspectiveCamera(position, direction, Geometry.up(),
                    range.x / 2.0, range.y / 2.0, 0.1, 600.0);
            return new PerspectiveView(camera, null, scale, 0.0, item -> false, ProjectionMode.PROJECT_BB_BERNARD);
        }
        if (node instanceof SceneNode) {
            return new SphericalView(position, null, scale);
        }
        return null;
    }

    @SneakyThrows
    private synchronized ResultCode processBatch(final int count, final Dimension size, final ProgressListener2 listener) {
        if (count <= 0) {
            return ResultCode.SUCCESS;
        }
        ResultCode code = ResultCode.UNPREPARED;
        String problem = "";
        if (this.getSettings() == null) {
            problem = strings[22];
        } else if (this.getSettings().isAborted()) {
            problem = strings[106];
            code = ResultCode.ABORT;
        } else if (size == null) {
            problem = strings[60];
        } else if (this.stepOffset < 0) {
            problem = strings[61];
        } else if (this.kernel == null) {
            problem = strings[12];
        } else if (this.paramBuffer == null) {
            problem = strings[20];
        } else if (this.resultBuffer == null) {
            problem = strings[137];
        } else if (this.bufferB == null) {
            problem = strings[42];
        } else if (this.outputBuffer == null) {
            problem = strings[38];
        } else if (this.getSettings().getDepthBuffer() == null) {
            problem = strings[30];
        } else if (this.getSettings().getCameraBuffer() == null) {
            problem = strings[141];
        } else if (this.getSettings().getLookupBuffer() == null) {
            problem = strings[59];
        } else if (this.getSettings().getWeightBuffer() == null) {
            problem = strings[53];
        } else {
            code = ResultCode.SUCCESS;
        }
        if (code != ResultCode.SUCCESS) {
            listener.error(problem);
            return code;
        }
        final DeviceBuffer depthBuffer = this.getSettings().getDepthBuffer();
        RenderException failure = null;
        try {
            this.kernel.finish();
        } catch (Exception ex) {
            failure = new RenderException(strings[24], ResultCode.OCL_KERNEL_ERROR, ex);
        }
        if (failure == null) {
            try {
                this.kernel.rewind();
                final int width = (int) size.getWidth();
                final int height = (int) size.getHeight();
                this.kernel.putArg(this.paramBuffer).putInt(count).putInt(this.localSize).putInt(width).putInt(height)
                        .putArg(this.resultBuffer).putArg(depthBuffer).putInt(this.stepOffset).putInt(this.getIndex())
                        .putArg(this.bufferB).putArg(this.getSettings().getCameraBuffer()).putArg(this.outputBuffer)
                        .putArg(this.getSettings().getLookupBuffer()).putArg(this.getSettings().getWeightBuffer())
                        .putArg(this.getSettings().getMaskBuffer());
            } catch (Exception ex) {
                failure = new RenderException(strings[107], ResultCode.OCL_KERNEL_ERROR, ex);
            }
        }
        final int globalSize = this.getContext().getGlobalSize(this.kernel, count);
        if (failure == null) {
            try {
                if (this.getSettings().isAborted()) {
                    return ResultCode.SKIPPED;
                }
                if (!this.getContext().write(this.paramBuffer)) {
                    throw new Exception(strings[93]);
                }
                this.kernel.execute(0, globalSize, 0, false);
            } catch (Exception ex) {
                failure = new RenderException(strings[2], ResultCode.OCL_KERNEL_ERROR, ex);
            }
        }
        if (failure != null) {
            listener.reportFailure(failure.getMessage() + strings[95] + this.paramBuffer.getSize() + strings[37] + count
                    + strings[84] + this.localSize + strings[94] + size.getWidth() + strings[117] + size.getHeight()
                    + strings[90] + this.resultBuffer.getSize() + strings[54] + this.getSettings().getDepthBuffer().getSize()
                    + strings[19] + this.stepOffset + strings[138] + this.getIndex() + strings[5] + this.bufferB.getSize()
                    + strings[66] + this.getSettings().getCameraBuffer().getSize() + strings[127] + this.outputBuffer.getSize()
                    + strings[77] + this.getSettings().getLookupBuffer().getSize() + strings[7]
                    + this.getSettings().getWeightBuffer().getSize() + strings[121]
                    + this.getSettings().getMaskBuffer().getSize(), failure);
            return failure.getCode();
        }
        return ResultCode.SUCCESS;
    }

    @SneakyThrows
    protected synchronized ResultCode computeMask(final MaskSource mask, @NonNull final ProgressListener2 listener) {
        final KernelHandle maskKernel = this.getContext().getKernel(strings[10]);
        final KernelHandle normalizeKernel = this.getContext().getKernel(strings[34]);
        ResultCode code = ResultCode.MASK;
        String problem = "";
        if (this.getSettings() == null) {
            problem = strings[108];
        } else if (this.getSettings().isAborted()) {
            problem = strings[109];
            code = ResultCode.ABORT;
        } else if (maskKernel == null) {
            problem = strings[44];
        } else if (normalizeKernel == null) {
            problem = strings[47];
        } else if (this.bufferA == null) {
            problem = strings[40];
        } else if (this.getSettings().getMaskBuffer() == null) {
            problem = strings[129];
        } else {
            code = ResultCode.SUCCESS;
        }
        if (code != ResultCode.SUCCESS) {
            Log.logger.error(strings[73] + problem);
            return code;
        }
        RenderException failure = null;
        if (mask == null) {
            listener.error(strings[75]);
            return ResultCode.UNPREPARED;
        }
        if (!mask.isLoaded()) {
            listener.error(strings[6]);
            return ResultCode.UNPREPARED;
        }
        final int width = mask.getWidth();
        final int height = mask.getHeight();
        final int pixelCount = width * height;
        if (pixelCount <= 0) {
            listener.error(strings[92]);
            return ResultCode.UNPREPARED;
        }
        final int maskGlobalSize = this.getContext().getGlobalSize(maskKernel, pixelCount / 2);
        final int normalizeGlobalSize = this.getContext().getGlobalSize(normalizeKernel, pixelCount);
        this.resultBuffer = this.getContext().release(this.resultBuffer);
        final int viewCount = Project.getInstance().getViews().size();
        if (viewCount == 0) {
            Log.logger.error(strings[97]);
        }
        // the camera buffer holds 33 floats per view and camera
        if (((FloatBuffer) this.getSettings().getCameraBuffer().getBuffer()).capacity()
                != viewCount * this.getSettings().getCameras().size() * 33) {
            listener.error(strings[26]);
            return ResultCode.MASK;
        }
        this.evaluateAt(this.getProjectionModel(), null);
        DeviceBuffer imageBuffer = null;
        try {
            final BufferedImage image = mask.getImage();
            imageBuffer = this.getContext().createImageBuffer(image, CLMemory.Mem.READ_ONLY);
            this.resultBuffer = this.getContext().createDirectBuffer(pixelCount, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ex) {
            failure = new RenderException(strings[57], ResultCode.CREATE_BUFFERS, ex);
        }
        if (failure == null) {
            if (imageBuffer == null) {
                failure = new RenderException(strings[52], ResultCode.MASK);
            } else if (this.resultBuffer == null) {
                failure = new RenderException(strings[88], ResultCode.MASK);
            }
        }
        if (failure == null) {
            try {
                maskKernel.rewind();
                maskKernel.putArg(this.resultBuffer).putArg(this.outputBuffer).putArg(imageBuffer)
                        .putArg(this.getSettings().getMaskBuffer()).putArg(this.bufferA)
                        .putArg(this.getSettings().getCameraBuffer()).putInt(width).putInt(height);
                normalizeKernel.rewind();
                normalizeKernel.putArg(this.resultBuffer).putInt(width).putInt(height);
            } catch (Exception ex) {
                failure = new RenderException(strings[64], ResultCode.MASK, ex);
            }
        }
        if (failure == null) {
            try {
                maskKernel.finish();
                if (!this.getContext().write(this.getSettings().getMaskBuffer())) {
                    failure = new RenderException(strings[87], ResultCode.OCL_KERNEL_ERROR);
                } else {
                    maskKernel.run(0, maskGlobalSize, 0);
                }
            } catch (Exception ex) {
                failure = new RenderException(strings[55], ResultCode.OCL_KERNEL_ERROR, ex);
            }
        }
        if (failure == null) {
            try {
                normalizeKernel.finish();
                normalizeKernel.run(0, normalizeGlobalSize, 0);
            } catch (Exception ex) {
                failure = new RenderException(strings[80], ResultCode.OCL_KERNEL_ERROR, ex);
            }
        }
        if (failure != null) {
            code = failure.getCode();
            final String message = failure.getMessage();
            final String resultSize = String.valueOf(this.resultBuffer != null ? this.resultBuffer.getSize() : strings[29]);
            final String outputSize = String.valueOf(this.outputBuffer != null ? this.outputBuffer.getSize() : strings[58]);
            final String matrixSize = String.valueOf(this.bufferA != null ? this.bufferA.getSize() : strings[58]);
            final String maskSize = String.valueOf(this.getSettings().getMaskBuffer() != null
                    ? this.getSettings().getMaskBuffer().getSize() : strings[58]);
            final String imageSize = String.valueOf(imageBuffer != null ? imageBuffer.getSize() : strings[58]);
            final long cameraSize = this.getSettings().getCameraBuffer().getSize();
            final String trace = Log.stackTrace(failure.getCause());
            listener.error(strings[142] + message + strings[70] + normalizeGlobalSize + strings[65] + maskGlobalSize
                    + strings[134] + resultSize + strings[15] + outputSize + strings[0] + matrixSize + strings[131]
                    + maskSize + strings[139] + imageSize + strings[78] + cameraSize + strings[3] + width
                    + strings[32] + height + strings[124] + trace);
            this.getContext().release(this.resultBuffer);
        }
        Log.logger.debug(strings[62]);
        this.getContext().release(imageBuffer);
        return code;
    }

    @NonNull
    protected abstract ProjectionModel getProjectionModel();

    @SneakyThrows
    public void dumpBuffer(final DeviceBuffer<FloatBuffer> buffer, final MaskSource mask) {
        DebugImages.save(mask.getImage(), strings[133]);
        if (!this.getContext().download(buffer, true)) {
            return;
        }
        final int width = mask.getWidth();
        final int height = mask.getHeight();
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final FloatBuffer values = buffer.getBuffer();
        for (int i = 0; i < width * height; i++) {
            final float value = values.get(i);
            final int y = i / width;
            final int x = i % width;
            if (value == 0.0F) {
                image.setRGB(x, y, Color.BLACK.getRGB());
            } else if (value == Float.POSITIVE_INFINITY) {
                image.setRGB(x, y, Color.CYAN.getRGB());
            } else if (value == Float.NEGATIVE_INFINITY) {
                image.setRGB(x, y, Color.RED.getRGB());
            } else if (value > 0.0F) {
                image.setRGB(x, y, Color.GREEN.getRGB());
            } else if (value < 0.0F) {
                image.setRGB(x, y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(value)) {
                image.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                image.setRGB(x, y, Color.PINK.getRGB());
            }
        }
        DebugImages.save(image, strings[135]);
    }

    @SneakyThrows
    protected final synchronized ExportResult render(final RenderStep step, @NonNull final ProgressListener2 listener,
                                                     final long pointBudget, final ExportResult parent) {
        if (!parent.isValid()) {
            return ExportResult.of(ResultCode.UNPREPARED);
        }
        if (this.kernel == null) {
            this.getContext().dumpState();
            listener.error(strings[35]);
            return ExportResult.of(ResultCode.COMPILE_FAILED);
        }
        final PointEstimate estimate = createEstimate(step, pointBudget);
        if (estimate.getCount() == 0L) {
            listener.accept(-1.0F, Messages.format(strings[120], new Object[0]));
        }
        final ByteBuffer buffer = this.paramBuffer.getBuffer();
        buffer.rewind();
        final AtomicLong processed = new AtomicLong(0L);
        final ResultCode code = this.projectStep(step, this.createFlusher(parent.getImage(), listener, estimate, buffer, processed));
        if (code != ResultCode.SUCCESS) {
            return ExportResult.of(code);
        }
        if (processed.get() > estimate.getCount()) {
            final long written = processed.get();
            final long expected = estimate.getCount();
            listener.warn(strings[69] + written + "" + expected);
        }
        final ResultCode result;
        if (this.getSettings().isAborted()) {
            result = ResultCode.ABORT;
        } else {
            result = ResultCode.SUCCESS;
        }
        return parent.withCode(result);
    }

    private final Supplier<ResultCode> createFlusher(@NonNull final BufferedImage image, @NonNull final ProgressListener2 listener,
                                                     final PointEstimate estimate, final ByteBuffer buffer,
                                                     final AtomicLong processed) {
        return () -> this.flush(buffer, processed, estimate, listener, image);
    }

    private final Predicate<PointBatch> createCollector(final ByteBuffer buffer, final Supplier<ResultCode> flusher,
                                                        final Predicate<ProjectedPoint> predicate) {
        return batch -> this.collect(predicate, buffer, flusher, batch);
    }

    @SneakyThrows
    private final void writePoint(final ByteBuffer buffer, final Supplier<ResultCode> flusher, final ProjectedPoint point) {
        final int position = buffer.position();
        // each point takes 20 bytes; flush the batch when the next one no longer fits
        if (buffer.capacity() - position < 20) {
            final ResultCode code = flusher.get();
            if (code != ResultCode.SUCCESS) {
                this.getSettings().requestAbort();
                final String message;
                if (code == ResultCode.ABORT) {
                    message = strings[79];
                } else {
                    message = strings[4] + String.valueOf(code);
                }
                throw new RenderException(message, code);
            }
        }
        try {
            buffer.putFloat(point.getX()).putFloat(point.getY()).putFloat(point.getZ()).putInt(point.getIndex()).putInt(point.getFlags());
        } catch (Exception ex) {
            throw new RenderException(strings[1], ResultCode.CREATE_BUFFERS, ex);
        }
    }

    private final Predicate<PointBatch> combine(final PointFilter filter, final Predicate<PointBatch> predicate) {
        return batch -> {
            if (!filter.test(batch)) {
                return false;
            }
            return predicate.test(batch);
        };
    }

    @SneakyThrows
    private final ResultCode projectStep(final RenderStep step, final Supplier<ResultCode> flusher) {
        for (final Projector projector : step.getProjectors()) {
            final PointFilter filter = projector.adaptFilter(step.getFilter());
            final ResultCode code = this.evaluateStep(projector);
            if (code != ResultCode.SUCCESS) {
                return code;
            }
            final ResultCode targetCode = this.prepareTarget(projector.getTarget(), step.getIndex());
            if (targetCode != ResultCode.SUCCESS) {
                return targetCode;
            }
            final Predicate<PointBatch> collector = this.createCollector(this.paramBuffer.getBuffer(), flusher,
                    projector.getPointPredicate((PointBatch) null));
            Predicate<PointBatch> combined = null;
            if (collector != null) {
                combined = this.combine(filter, collector);
            }
            ResultCode projected;
            if (collector != null && combined != null) {
                projected = projector.project(combined);
            } else {
                projected = ResultCode.PROJECTION;
            }
            if (projected == ResultCode.SUCCESS && this.getSettings().isAborted()) {
                projected = ResultCode.ABORT;
            }
            if (projected != ResultCode.SUCCESS) {
                Log.logger.error(strings[16]);
                this.refreshBuffers();
                return projected;
            }
            final ResultCode flushed = flusher.get();
            if (flushed != ResultCode.SUCCESS) {
                Log.logger.error(strings[86]);
                return flushed;
            }
        }
        return ResultCode.SUCCESS;
    }

    protected final List<Projector> getProjectors(final boolean fromLayers) {
        if (!fromLayers) {
            return Project.getInstance().getProjectors();
        }
        final List<Projector> list = new ArrayList<>();
        for (final Layer layer : this.getSettings().getLayers()) {
            if (layer.getContent() instanceof ProjectorHolder) {
                list.add(((ProjectorHolder) layer.getContent()).getProjector());
            }
        }
        return list;
    }

    @SneakyThrows
    private final ResultCode prepareTarget(final RenderTarget target, int index) {
        final ProjectionModel targetModel = target.getRoot().getProjector().getProjectionModel();
        final ProjectionModel ownModel = this.getProjectionModel();
        if (index >= 0) {
            if (ownModel == targetModel) {
                index = this.getDefaultIndex();
            } else {
                index = 0;
            }
            this.setIndex(index);
        }
        if (!this.getSettings().loadTarget(target, null, index)) {
            this.stepOffset = 0;
            this.refreshBuffers();
            return ResultCode.CREATE_BUFFERS;
        }
        this.stepOffset = this.getSettings().getStepOffset();
        if (this.stepOffset < 0) {
            Log.logger.error(strings[11] + this.stepOffset);
            return ResultCode.CREATE_BUFFERS;
        }
        return ResultCode.SUCCESS;
    }

    protected abstract int getDefaultIndex();

    @SneakyThrows
    private static PointEstimate createEstimate(final RenderStep step, final long pointBudget) {
        final long startTime = System.currentTimeMillis();
        final PointFilter filter = step.getFilter();
        final int pointsPerUnit = filter.getMode() == ProjectionMode.EYE_BASED ? 4 : 50;
        final List<Projector> projectors = step.getProjectors();
        final long limit = pointBudget * pointsPerUnit;
        final PointEstimate estimate = new PointEstimate(MAX_ITEMS, projectors);
        estimate.compute(filter);
        final long endTime = System.currentTimeMillis();
        if (estimate.getRawCount() == 0L) {
            Log.logger.error(strings[99]);
            return estimate;
        }
        estimate.limit(limit);
        double total = 1.0;
        for (final Projector projector : projectors) {
            total += (double) ((PointBatch) projector.getPoints()).getPointCount();
        }
        final double percent = 100.0F * estimate.getCount() / total;
        Log.logger.info(String.format(strings[101], filter.getMode(), estimate.getCount() / 1E06, total / 1E06,
                percent, estimate.getRatio(), estimate.getRawCount() / 1E06, endTime - startTime));
        return estimate;
    }

    @Deprecated
    public abstract boolean isIndexDisabled();

    @SneakyThrows
    protected final synchronized ResultCode downloadImages(final BufferedImage colorImage, final BufferedImage maskImage,
                                                           @NonNull final ProgressListener2 listener) {
        ResultCode code = ResultCode.UNPREPARED;
        String problem = "";
        if (this.getSettings() == null) {
            problem = strings[132];
        } else if (this.getSettings().isAborted()) {
            problem = strings[25];
            code = ResultCode.ABORT;
        } else if (colorImage == null) {
            problem = strings[43];
        } else if (maskImage == null) {
            problem = strings[67];
        } else if (this.outputBuffer == null) {
            problem = strings[39];
        } else if (this.resultBuffer == null) {
            problem = strings[103];
        } else if (this.bufferA == null) {
            problem = strings[123];
        } else if (this.getSettings().getLookupBuffer() == null) {
            problem = strings[128];
        } else if (this.getSettings().getWeightBuffer() == null) {
            problem = strings[83];
        } else if (this.isIndexDisabled() != (this.getIndex() == -1)) {
            problem = strings[116] + this.getIndex();
        } else {
            code = ResultCode.SUCCESS;
        }
        if (code != ResultCode.SUCCESS) {
            listener.error(strings[140] + problem);
            return code;
        }
        DeviceBuffer colorBuffer = null;
        DeviceBuffer maskBuffer = null;
        final int width = colorImage.getWidth();
        final int height = colorImage.getHeight();
        final KernelHandle exportKernel = this.getContext().getKernel(strings[56]);
        if (exportKernel == null) {
            listener.error(strings[81]);
            code = ResultCode.COMPILE_FAILED;
        }
        final int pixelCount = width * height;
        final int globalSize = this.getContext().getGlobalSize(exportKernel, pixelCount);
        try {
            colorBuffer = this.getContext().createTypedBuffer(pixelCount, ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
            maskBuffer = this.getContext().createTypedBuffer(pixelCount, ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception ex) {
            listener.error(strings[91] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            code = ResultCode.CREATE_BUFFERS;
        }
        if (code == ResultCode.SUCCESS) {
            try {
                listener.setStatus(strings[36]);
                exportKernel.rewind();
                exportKernel.putArg(colorBuffer).putArg(maskBuffer).putArg(this.outputBuffer).putArg(this.resultBuffer)
                        .putArg(this.bufferA).putInt(width).putInt(height).putArg(this.getSettings().getLookupBuffer())
                        .putArg(this.getSettings().getWeightBuffer()).putInt(this.getIndex());
                exportKernel.run(0, globalSize, 0);
            } catch (Exception ex) {
                final String details = strings[41] + ex.getMessage() + "\n" + Log.stackTrace(ex) + strings[119]
                        + globalSize + strings[9] + colorBuffer.getSize() + strings[28] + maskBuffer.getSize()
                        + strings[72] + this.outputBuffer.getSize() + strings[45] + this.resultBuffer.getSize()
                        + strings[113] + this.bufferA.getSize() + strings[14] + width + strings[136] + height
                        + strings[46] + this.getSettings().getLookupBuffer().getSize() + strings[143]
                        + this.getSettings().getWeightBuffer().getSize() + strings[112] + this.getIndex();
                listener.error(details + strings[85]);
                listener.reportException(ex);
                code = ResultCode.OCL_KERNEL_ERROR;
            }
        }
        if (code == ResultCode.SUCCESS) {
            Log.logger.debug(strings[74]);
            try {
                if (colorImage == null) {
                    Log.logger.error(strings[51]);
                }
                listener.setStatus(strings[111]);
                this.getContext().readImage(colorImage, colorBuffer);
                this.getContext().readImage(maskImage, maskBuffer);
            } catch (Exception ex) {
                listener.error(strings[48] + ex.getMessage() + "\n" + Log.stackTrace(ex));
                code = ResultCode.DL_BUFFERS;
            }
        }
        this.getContext().release(colorBuffer);
        this.getContext().release(maskBuffer);
        return code;
    }

    private final void smoothMask(final BufferedImage image, final BufferedImage mask, final int level) {
        final DeviceManager manager = DeviceManager.getInstance();
        final int width = mask.getWidth();
        final int height = mask.getHeight();
        final KernelHandle smoothKernel = manager.getKernel(strings[114]);
        final int globalSize = manager.getGlobalSize(smoothKernel, width * height);
        DeviceBuffer pixelBuffer = null;
        DeviceBuffer flagBuffer = null;
        try {
            pixelBuffer = this.getContext().createPixelBuffer(mask, CLMemory.Mem.READ_WRITE);
            flagBuffer = manager.createHostBuffer(globalSize, ClConstants.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception ex) {
            Log.logger.error(strings[96] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            this.getContext().release(pixelBuffer);
            this.getContext().release(flagBuffer);
            return;
        }
        final IntBuffer pixels = (IntBuffer) pixelBuffer.getBuffer();
        final ByteBuffer flags = (ByteBuffer) flagBuffer.getBuffer();
        try {
            // mark every non-zero pixel
            for (int i = 0; i < pixels.capacity(); i++) {
                flags.put((byte) (pixels.get() == 0 ? 0 : 1));
            }
            if (!manager.upload(flagBuffer, false)) {
                throw new Exception(strings[100]);
            }
        } catch (Exception ex) {
            Log.logger.error(strings[27] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return;
        }
        try {
            smoothKernel.rewind();
            smoothKernel.putArg(pixelBuffer).putArg(flagBuffer).putInt(width).putInt(height).putInt(HIGH_THRESHOLD)
                    .putFloat(LOW_THRESHOLD).putFloat(HIGH_THRESHOLD2);
            smoothKernel.run(0, globalSize, 0);
            this.getContext().readImage(mask, pixelBuffer);
        } catch (Exception ex) {
            Log.logger.error(strings[13] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return;
        }
        this.getContext().release(flagBuffer);
        this.getContext().release(pixelBuffer);
    }

    @SneakyThrows
    private ResultCode flush(final ByteBuffer buffer, final AtomicLong processed, final PointEstimate estimate,
                             final ProgressListener2 listener, final BufferedImage image) {
        if (this.getSettings().isAborted()) {
            return ResultCode.ABORT;
        }
        final int position = buffer.position();
        if (position == 0) {
            return ResultCode.SUCCESS;
        }
        final int count = position / 20;
        buffer.rewind();
        final long total = processed.addAndGet(count);
        Log.logger.debug(strings[122] + count);
        listener.accept(CollectionUtils.clamp(100.0F * total / estimate.getCount(), 0.0F, 100.0F),
                total + Messages.format(strings[115], new Object[0]));
        return this.processBatch(count, new Dimension(image.getWidth(), image.getHeight()), listener);
    }

    @SneakyThrows
    private boolean collect(final Predicate<ProjectedPoint> predicate, final ByteBuffer buffer,
                            final Supplier<ResultCode> flusher, final PointBatch batch) {
        final PointBatch cloud = (PointBatch) batch;
        if (predicate == null) {
            for (final ProjectedPoint point : cloud) {
                this.writePoint(buffer, flusher, point);
            }
        } else {
            for (final ProjectedPoint point : cloud) {
                if (predicate.test(point)) {
                    this.writePoint(buffer, flusher, point);
                }
            }
        }
        cloud.clear();
        return !this.getSettings().isAborted();
    }
}
