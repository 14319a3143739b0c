/*
 * Sets up OpenCL buffers and kernels and runs mask-rendering passes over sampled 3D points for the
 * active session. prepare looks up the program and main kernel and allocates the point, pixel and
 * two matrix buffers. executeStage then collects samples and lets runStages walk each stage's
 * batches; every accepted point is packed into the point buffer and, when the buffer fills or a
 * stage ends, the batch goes to runKernelPass. renderToMask allocates the per-pixel result buffer
 * that runKernelPass checks for, and runCombineKernel turns the pixel, result and matrix buffers
 * into two output images. The buffer fields, kernel, pass index and mask level are shared state,
 * and the kernel-running methods are synchronized on the instance.
 */
package unnamed;

import app.opencl.ClBuffer;
import app.opencl.ClConstants;
import app.opencl.ClContext;
import app.opencl.ClException;
import app.opencl.ClKernel;

import annotations.NonNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import engine.Bitmap;

import geometry.Category;
import geometry.Matrix;
import geometry.Point2d2;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;

import patch.AppSession;
import patch.OperationType;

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

/**
 * Base class for OpenCL-backed mask rendering passes.
 */
public abstract class ClImageProcessor {
    /**
     * transferMask passes the channel count and the two thresholds below to its kernel as
     * arguments.
     */
    private static final int CHANNELS = 3;
    private static final float LOW_THRESHOLD = 0.5f;
    private static final float HIGH_THRESHOLD = 0.9f;
    /**
     * createSampleSet multiplies the per-point sample limit by this value for every mode except
     * EYE_BASED, and also passes it as the first argument of each SampleSet it builds.
     */
    private static final int SAMPLES_PER_POINT = 50;
    /**
     * Message and kernel-name table, filled once by the static block and afterwards only read by
     * index.
     */
    private static final String[] STRINGS;

    // Decodes the string table used for messages and kernel names.
    static {
        // The decoder walks a packed source as chunks, each preceded by one character whose value
        // gives the chunk length, and appends one decoded string per chunk, in order, to a
        // 144-slot array.
        String[] decoded = new String[144];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The length of the very first chunk is preset here, because no length character precedes
        // it.
        char chunkLength = '!';
        // Starting at -1 lets the increment at the loop top land on index 0; on later rounds the
        // same increment steps past the length character.
        int position = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with a period of seven characters and restarts at each chunk, so
                // the same input character decodes differently depending on its offset within the
                // chunk.
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                // Each character is XORed with the per-source key combined with the cycling mask;
                // applying the same XOR again would restore the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // When another length character remains, it is read and the loop decodes the next
            // chunk.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Once the first source is used up, a second source with its own key and initial
            // length is decoded into the same array; the flag makes the loop stop after that
            // second source.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\f';
            position = -1;
            key = 74;
        }
        STRINGS = decoded;
    }

    /**
     * Session singleton supplying the abort flag, operation settings and pass preparation. It also
     * holds the shared transform, layer, parameter, active and render buffers that the kernels
     * read.
     */
    @NonNull
    private final AppSession config;

    public AppSession getConfig() {
        return config;
    }

    @NonNull
    private final ClContext clContext;
    /**
     * Set by prepare and multiplied in as the last factor of every transform that
     * runTransformedStage uploads; it is also printed when an upload fails.
     */
    @Nullable
    private Matrix referenceTransform;
    private double scale;

    public double getScale() {
        return scale;
    }

    /**
     * Starts at -10 and changes only through setMaskLevel, which runPass calls for non-negative
     * depths. The value goes to the main and combine kernels, and runCombineKernel requires level
     * -1 exactly when isMaskInverted is true.
     */
    private int maskLevel = -10;

    /**
     * Holds one float per pixel and is reallocated on each renderToMask call; runKernelPass and
     * runCombineKernel refuse to run while it is null.
     */
    protected ClBuffer<FloatBuffer> resultBuffer;
    /**
     * Sized at 28 bytes per pixel of the prepared image, allocated by prepare, and passed to all
     * three kernels.
     */
    protected ClBuffer<ByteBuffer> pixelBuffer;
    /**
     * Host-side staging area for sampled points at 20 bytes each, sized in prepare to a whole
     * number of work groups. appendSample fills it and the batch supplier drains it.
     */
    protected ClBuffer<ByteBuffer> pointBuffer;
    /**
     * Holds the current stage transform written by uploadAndValidate; flagBuffer holds its
     * inverse.
     */
    protected ClBuffer<FloatBuffer> maskBuffer;
    protected ClBuffer<FloatBuffer> flagBuffer;
    protected ClKernel mainKernel;
    /**
     * Used to size the point buffer in prepare and passed to the main kernel on each pass.
     */
    protected int workGroupSize = 16;
    protected List<StageGroup> stages = new ArrayList<>();
    /**
     * Taken from the session after a successful runPass; a negative value makes runKernelPass
     * refuse to launch.
     */
    private int passIndex = 0;

    @Nullable
    public Matrix getReferenceTransform() {
        return referenceTransform;
    }

    public ClContext getClContext() {
        return clContext;
    }

    public void setReferenceTransform(@Nullable Matrix maskTransform) {
        this.referenceTransform = maskTransform;
    }

    public int getMaskLevel() {
        return maskLevel;
    }

    public void setMaskLevel(int maskLevel) {
        this.maskLevel = maskLevel;
    }

    public List<StageGroup> getStages() {
        return stages;
    }

    /**
     * Both singletons must exist when a subclass is built; a null from either getInstance raises
     * NullPointerException here.
     */
    protected ClImageProcessor() {
        clContext = Objects.requireNonNull(ClContext.getInstance());
        config = Objects.requireNonNull(AppSession.getInstance());
    }

    protected void refreshBuffers() {
        refreshCoreBuffers();
    }

    /**
     * Each field takes whatever release returns. The point buffer goes through the overridable
     * refreshInputBuffer hook, between the matrix buffers and the pixel and result buffers.
     */
    protected void refreshCoreBuffers() {
        maskBuffer = getClContext().release(maskBuffer);
        flagBuffer = getClContext().release(flagBuffer);
        refreshInputBuffer();
        this.pixelBuffer = getClContext().release(this.pixelBuffer);
        resultBuffer = getClContext().release(resultBuffer);
    }

    protected void refreshInputBuffer() {
        this.pointBuffer = getClContext().release(this.pointBuffer);
    }

    @NonNull
    protected PrepareResult prepare(@Nullable Matrix maskTransform, @NonNull PrepareResult in) {
        setReferenceTransform(maskTransform);

        if (ClContext.isVerbose()) {
            getClContext().logDeviceInfo();
        }
        Log2.LOG.error(STRINGS[24] + Converter.describe(getClContext().getActiveDevice()));

        CLProgram clProgram = getClContext().getProgram(STRINGS[48]);
        if (null == clProgram) {
            Log2.LOG.error(STRINGS[62]);
            return PrepareResult.of(StageStatus.COMPILE_FAILED);
        }

        // executeStage and runKernelPass both require the main kernel stored here, and only this
        // method assigns it.
        mainKernel = getClContext().getKernel(STRINGS[126]);
        if (mainKernel == null) {
            Log2.LOG.error(STRINGS[81]);
            return PrepareResult.of(StageStatus.COMPILE_FAILED);
        }

        if (!getConfig().allocateBuffers()) {
            return PrepareResult.of(StageStatus.CREATE_BUFFERS);
        }

        if (!getConfig().allocateOperationBuffers(getConfig().getOperationType())) {
            return PrepareResult.of(StageStatus.CREATE_BUFFERS);
        }

        BufferedImage readyImage = in.getImage();
        if (readyImage == null) {
            Log2.LOG.error(STRINGS[121]);
            return PrepareResult.of(StageStatus.UNPREPARED);
        }

        // The scale is recomputed from the image width before any buffer is sized.
        updateScale(readyImage.getWidth());
        int pixelCount = readyImage.getWidth() * readyImage.getHeight();
        // This catches empty images, and also a width-times-height product whose int overflow
        // wraps to zero or below.
        if (pixelCount <= 0) {
            Log2.LOG.error(STRINGS[8]);
            return PrepareResult.of(StageStatus.UNPREPARED);
        }

        // Sizing example: a device allowing 268435456 bytes per allocation gives 268435456 / 4 =
        // 67108864, below the cap, so maxBufPoints is 67108864. Dividing by 20 bytes per point
        // gives 3355443 samples, and dividing by 16 gives 209715 requested groups. If getWorkSize
        // returns that count, the point buffer gets 209715 * 16 = 3355440 slots.
        int maxBufPoints = (int) Math.min(getClContext().getDevice().getMaxMemAllocSize() / 4.0f, 2.6786182E08f);
        int maxBatchSampolos = maxBufPoints / 20;
        int workSize = getClContext().getWorkSize(mainKernel, maxBatchSampolos / this.workGroupSize);
        int workItemCount = workSize * this.workGroupSize;

        try {
            // A failure of either allocation is logged with every size involved and ends
            // preparation with CREATE_BUFFERS. pointBuffer stays set if only the pixel buffer
            // failed.
            this.pointBuffer = getClContext().allocateBuffer(workItemCount, 20, CLMemory.Mem.READ_ONLY);
            this.pixelBuffer = getClContext().allocateBuffer(pixelCount, 28, CLMemory.Mem.READ_WRITE);
            Log2.LOG.debug(STRINGS[12] + Converter.describe(getClContext().getActiveDevice()));
        } catch (Exception clex) {
            Log2.LOG.error(STRINGS[40] + clex.getMessage() +
                    STRINGS[91] + pixelCount +
                    STRINGS[29] + maxBufPoints +
                    STRINGS[51] + workItemCount + STRINGS[142] + workSize);
            Log2.LOG.error(Log2.stackTrace(clex));
            return PrepareResult.of(StageStatus.CREATE_BUFFERS);
        }

        try {
            // Both matrix buffers start empty; uploadAndValidate fills them for each stage.
            this.maskBuffer = getClContext().createMatrixBuffer(null);
            this.flagBuffer = getClContext().createMatrixBuffer(null);
        } catch (ClException clex) {
            Log2.LOG.error(STRINGS[36] + clex.getMessage() +
                    STRINGS[13]);
            Log2.LOG.error(Log2.stackTrace(clex));
            return PrepareResult.of(StageStatus.CREATE_BUFFERS);
        }

        // Abort is checked only after everything is allocated, so an aborted preparation leaves
        // the buffers allocated.
        if (getConfig().isAborted()) {
            return PrepareResult.of(StageStatus.ABORT);
        }

        return in.complete(StageStatus.SUCCESS);
    }

    private StageStatus runStage(Stage stage) {
        return runTransformedStage(stage.getAnchor(), stage.getTransform());
    }

    /**
     * The combined transform is layer-relative transform times anchor transform times reference
     * transform, uploaded together with its inverse. renderToMask calls this with a null layer
     * transform.
     */
    private StageStatus runTransformedStage(Anchor anchor, Matrix layerRelativeTransform) {
        return uploadAndValidate(new Category(Angles.multiply(layerRelativeTransform, anchor.getTransform(false), getReferenceTransform())));
    }

    /**
     * Writes the matrix to maskBuffer and its inverse to flagBuffer, then uploads both. Any
     * exception, including a failed inversion or an upload returning false, is logged with the
     * matrices and buffers and turned into CREATE_BUFFERS. If the inversion itself threw, the
     * logged inverse is null.
     */
    private StageStatus uploadAndValidate(Category m1inv) {
        Category b2inv = null;
        try {
            b2inv = Angles.invert(m1inv);

            getClContext().writeMatrix(maskBuffer, m1inv);
            getClContext().writeMatrix(flagBuffer, b2inv);

            if (!getClContext().upload(maskBuffer, false)) {
                throw new PipelineException(STRINGS[10], StageStatus.EXCEPTION);
            }
            if (!getClContext().upload(flagBuffer, false)) {
                throw new PipelineException(STRINGS[70], StageStatus.EXCEPTION);
            }
        } catch (Exception clex) {
            Log2.LOG.error(STRINGS[57] + clex.getMessage() +
                    STRINGS[60] + getReferenceTransform() +
                    STRINGS[137] + b2inv +
                    STRINGS[128] + maskBuffer +
                    STRINGS[5] + flagBuffer);
            Log2.LOG.error(Log2.stackTrace(clex));
            return StageStatus.CREATE_BUFFERS;
        }

        return StageStatus.SUCCESS;
    }

    /**
     * Returns 2·tan(π / fov): fov 4 gives 2·tan(π/4) = 2.0, and fov 6 gives 2·tan(π/6) ≈ 1.155.
     * The division is done in double, so fov 0 gives an infinite angle and a NaN result.
     */
    public static float computeFovScale(int fov) {
        return (float) (2.0f * Math.tan(2f * Math.PI / fov / 2));
    }

    /**
     * The base value is divided by the active operation's scale factor only when an operation type
     * is set; for example 2.0 with factor 4 gives 0.5.
     */
    public double updateScale(int fov) {
        scale = computeFovScale(fov);

        final OperationType operationType = getConfig().getOperationType();
        if (operationType != null) {
            scale = getScale() / getConfig().getOperation(operationType).getScaleFactor();
        }

        return getScale();
    }

    /**
     * A PlacedNode with an invalid projection yields null. A corner at or behind the view, or an
     * angle wider than 0.9π, yields a fallback sampler; otherwise a bounded sampler is built from
     * the measured angles. Any other Node2 gets a fallback sampler, and anything else, including
     * null, gets null.
     */
    protected static SamplingStrategy createCameraSampler(Node2 cameraNode, Vector33 zVec, double maxDistance) {
        if (cameraNode instanceof PlacedNode ppc) {
            PointIndex projection = ppc.getProjection();
            if (!PointIndex.isValid(projection)) {
                return null;
            }
            Vector33 Zd = projection.getDirection();

            // The parent's world transform, when present, moves the projection direction and each
            // corner into the same frame as zVec.
            Matrix M = ppc.getParent().getWorldTransform(false);
            Vector33 zRel = new Vector33(Zd);
            if (M != null) {
                M.transform(zRel);
            }
            // The rotation looks along zVec with an up vector perpendicular to both zVec and the
            // projection direction. Corners end up in a frame where forward is negative z.
            Vector3 up = Transforms.perpendicular(zVec, zRel);
            Matrix rot = Transforms.lookAt(zVec, Transforms.origin(), up);

            Point2d2 maxPsi = new Point2d2();
            Point3[] corners = projection.getCorners();
            for (Point3 relCorner : corners) {
                if (M != null) {
                    M.transform(relCorner);
                }
                rot.transform(relCorner);
                Vector3 dir = new Vector3(relCorner);
                dir.normalize();
                // A corner with z at or above zero is not in front of the view, so the method
                // falls back at once.
                if (relCorner.z >= 0) {
                    Log2.LOG.error(STRINGS[89]);
                    return new FallbackSampler(zVec, null, maxDistance);
                }
                // Angles are measured from the forward axis. A corner direction of (1, 0, -1),
                // normalized, gives atan2(0.707, 0.707) = π/4 horizontally, doubled to a full
                // width of π/2. The vertical full angle is capped at π.
                Point2d2 psi = new Point2d2(Math.atan2(dir.x, -dir.z), Math.atan2(dir.y, -dir.z));
                maxPsi.x = Math.max(maxPsi.x, 2 * Math.abs(psi.x));
                maxPsi.y = Math.max(maxPsi.y, Math.min(Math.PI, 2 * Math.abs(psi.y)));
            }
            // A full angle wider than 0.9π (162 degrees) in either direction falls back.
            if (
                    maxPsi.x > Math.PI * 0.9
                            || maxPsi.y > Math.PI * 0.9
            ) {
                return new FallbackSampler(zVec, null, maxDistance);
            }
            Log2.LOG.debug(String.format(STRINGS[119], maxPsi.x * 180 / Math.PI, maxPsi.y * 180 / Math.PI));
            // The bounds receive half of the largest full angles found over all corners.
            ProjectionBounds atlas = new ProjectionBounds(zVec, up, Transforms.origin(), maxPsi.x / 2, maxPsi.y / 2, 0.1, 600);
            return new BoundedSampler(atlas, null, maxDistance, 0, node -> false, SamplingMode.PROJECT_BB_BERNARD);
        } else if (cameraNode instanceof Node2) {
            return new FallbackSampler(zVec, null, maxDistance);
        } else {
            return null;
        }
    }

    /**
     * Zero or negative point counts succeed at once. Otherwise every input must exist: the first
     * missing item picks the message, abort gives ABORT, and everything else gives UNPREPARED.
     * Kernel preparation, argument binding, flush and enqueue then run in sequence, each skipped
     * once an earlier step stored an error. A failure is reported with all buffer sizes and
     * returns the error's status.
     */
    private synchronized StageStatus runKernelPass(int pointCount, Dimension imageSize, ProgressListener2 opl) {
        if (pointCount <= 0) {
            return StageStatus.SUCCESS;
        }
        StageStatus status = StageStatus.UNPREPARED;
        String message = "";
        if (getConfig() == null) {
            message = STRINGS[64];
        } else if (getConfig().isAborted()) {
            message = STRINGS[88];
            status = StageStatus.ABORT;
        } else if (imageSize == null) {
            message = STRINGS[55];
        } else if (this.passIndex < 0) {
            message = STRINGS[69];
        } else if (this.mainKernel == null) {
            message = STRINGS[111];
        } else if (pointBuffer == null) {
            message = STRINGS[56];
        } else if (resultBuffer == null) {
            message = STRINGS[1];
        } else if (flagBuffer == null) {
            message = STRINGS[118];
        } else if (pixelBuffer == null) {
            message = STRINGS[7];
        } else if (getConfig().getTransformBuffer() == null) {
            message = STRINGS[99];
        } else if (getConfig().getLayerBuffer() == null) {
            message = STRINGS[130];
        } else if (getConfig().getParameterBuffer() == null) {
            message = STRINGS[4];
        } else if (getConfig().getActiveBuffer() == null) {
            message = STRINGS[33];
        } else {
            status = StageStatus.SUCCESS;
        }

        if (status != StageStatus.SUCCESS) {
            opl.reportError(message);
            return status;
        }

        ClBuffer<?> transformBuffer = getConfig().getTransformBuffer();

        PipelineException arg_err = null;
        try {
            mainKernel.prepare();
        } catch (Exception ex) {
            arg_err = new PipelineException(STRINGS[14], StageStatus.OCL_KERNEL_ERROR, ex);
        }

        if (arg_err == null) {
            try {
                mainKernel.resetArgs();

                final int imageWidth = (int) imageSize.getWidth();
                final int imageHeight = (int) imageSize.getHeight();
                // Arguments are positional, so this order must match the kernel's parameter list;
                // inserting or removing one shifts every later argument.
                mainKernel
                        .putBuffer(pointBuffer)
                        .putInt(pointCount)
                        .putInt(workGroupSize)
                        .putInt(imageWidth)
                        .putInt(imageHeight)
                        .putBuffer(resultBuffer)
                        .putBuffer(transformBuffer)
                        .putInt(passIndex)
                        .putInt(getMaskLevel())
                        .putBuffer(flagBuffer)
                        .putBuffer(getConfig().getLayerBuffer())
                        .putBuffer(pixelBuffer)
                        .putBuffer(getConfig().getParameterBuffer())
                        .putBuffer(getConfig().getActiveBuffer())
                        .putBuffer(getConfig().getRenderBuffer())
                ;
            } catch (Exception clex) {
                arg_err = new PipelineException(STRINGS[133], StageStatus.OCL_KERNEL_ERROR, clex);
            }
        }

        int workSize = getClContext().getWorkSize(mainKernel, pointCount);
        if (arg_err == null) {
            try {
                // An abort between binding and launch returns SKIPPED rather than ABORT, and
                // nothing is enqueued.
                if (getConfig().isAborted()) {
                    return StageStatus.SKIPPED;
                }

                // The packed points must reach the device before the kernel reads them; a failed
                // flush becomes a kernel error.
                if (!getClContext().flush(pointBuffer)) {
                    throw new Exception(STRINGS[23]);
                }

                // The work size covers only the points of this batch, not the whole capacity of
                // the point buffer.
                mainKernel.enqueue(0, workSize, 0, false);
            } catch (Exception clex) {
                arg_err = new PipelineException(STRINGS[134], StageStatus.OCL_KERNEL_ERROR, clex);
            }
        }

        if (arg_err != null) {
            String inc = arg_err.getMessage();
            opl.reportFailure(
                    inc +
                            STRINGS[31] + pointBuffer.getSize() +
                            STRINGS[103] + pointCount +
                            STRINGS[120] + workGroupSize +
                            STRINGS[98] + imageSize.getWidth() +
                            STRINGS[75] + imageSize.getHeight() +
                            STRINGS[28] + resultBuffer.getSize() +
                            STRINGS[37] + getConfig().getTransformBuffer().getSize() +
                            STRINGS[67] + passIndex +
                            STRINGS[115] + getMaskLevel() +
                            STRINGS[82] + flagBuffer.getSize() +
                            STRINGS[16] + getConfig().getLayerBuffer().getSize() +
                            STRINGS[96] + pixelBuffer.getSize() +
                            STRINGS[100] + getConfig().getParameterBuffer().getSize() +
                            STRINGS[54] + getConfig().getActiveBuffer().getSize() +
                            STRINGS[2] + getConfig().getRenderBuffer().getSize(),
                    arg_err);
            return arg_err.getStatus();
        } else {
            return StageStatus.SUCCESS;
        }
    }

    /**
     * Renders into the per-pixel result buffer in two launches. First the transfer kernel combines
     * the wrapped source image with the pixel, render, matrix and layer buffers, then the mask
     * kernel runs over resultBuffer alone. Status stays MASK only if a precondition fails;
     * afterwards it becomes SUCCESS or the status of the first error.
     */
    protected synchronized StageStatus renderToMask(Bitmap buffer, @NonNull ProgressListener2 opl) {
        final ClKernel transferKernel = getClContext().getKernel(STRINGS[143]);
        final ClKernel maskKernel = getClContext().getKernel(STRINGS[135]);

        StageStatus status = StageStatus.MASK;
        String message = "";

        if (getConfig() == null) {
            message = STRINGS[9];
        } else if (getConfig().isAborted()) {
            message = STRINGS[114];
            status = StageStatus.ABORT;
        } else if (transferKernel == null) {
            message = STRINGS[116];
        } else if (maskKernel == null) {
            message = STRINGS[97];
        } else if (maskBuffer == null) {
            message = STRINGS[72];
        } else if (getConfig().getRenderBuffer() == null) {
            message = STRINGS[94];
        } else {
            status = StageStatus.SUCCESS;
        }
        if (status != StageStatus.SUCCESS) {
            Log2.LOG.error(STRINGS[66] + message);
            return status;
        }

        PipelineException arg_err = null;
        if (buffer == null) {
            opl.reportError(STRINGS[136]);
            return StageStatus.UNPREPARED;
        }
        if (!buffer.isRenderable()) {
            opl.reportError(STRINGS[125]);
            return StageStatus.UNPREPARED;
        }

        int imageWidth = buffer.getWidth();
        int imageHeight = buffer.getHeight();
        int pixelCount = imageWidth * imageHeight;
        if (pixelCount <= 0) {
            opl.reportError(STRINGS[44]);
            return StageStatus.UNPREPARED;
        }

        // The transfer kernel gets half as many items as the mask kernel before rounding. For
        // 1920x1080, that is 1036800 against 2073600.
        int transferKernelBlocks = getClContext().getWorkSize(transferKernel, pixelCount / 2);
        int maskKernelBlocks = getClContext().getWorkSize(maskKernel, pixelCount);

        // The previous result buffer is dropped so that a new one matching this image's size is
        // allocated below.
        resultBuffer = getClContext().release(resultBuffer);

        int layerCount = AppContext3.getInstance().getLayers().size();
        // Zero layers is only logged; the capacity check below then requires an empty layer
        // buffer.
        if (layerCount == 0) {
            Log2.LOG.error(STRINGS[109]);
        }
        // The layer buffer must hold exactly 33 floats per layer per output, so 2 layers and 3
        // outputs require 198. Any other capacity stops with MASK.
        boolean b = ((FloatBuffer) getConfig().getLayerBuffer().getBuffer()).capacity()
                != layerCount * getConfig().getOutputs().size() * 33;
        if (b) {
            opl.reportError(STRINGS[105]);
            return StageStatus.MASK;
        }

        // Uploads the render target's anchor transform into maskBuffer and flagBuffer for the
        // transfer kernel; the returned status is not checked.
        runTransformedStage(createRenderTarget().getAnchor(), null);

        ClBuffer<?> temporary = null;
        try {
            BufferedImage bufImg = buffer.getImage();
            // The source image is exposed to the device read-only, and resultBuffer gets one float
            // per pixel.
            temporary = getClContext().wrapImage(bufImg, CLMemory.Mem.READ_ONLY);
            resultBuffer = getClContext().allocateDeviceBuffer(pixelCount, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception arex) {
            arg_err = new PipelineException(STRINGS[112], StageStatus.CREATE_BUFFERS, arex);
        }
        // A null buffer returned without an exception still counts as an error.
        if (arg_err == null && temporary == null) {
            arg_err = new PipelineException(STRINGS[73], StageStatus.MASK);
        }
        if (arg_err == null && resultBuffer == null) {
            arg_err = new PipelineException(STRINGS[123], StageStatus.MASK);
        }

        if (arg_err == null) {
            try {
                transferKernel.resetArgs();
                transferKernel
                        .putBuffer(resultBuffer)
                        .putBuffer(pixelBuffer)
                        .putBuffer(temporary)
                        .putBuffer(getConfig().getRenderBuffer())
                        .putBuffer(maskBuffer)
                        .putBuffer(getConfig().getLayerBuffer())
                        .putInt(imageWidth)
                        .putInt(imageHeight)
                ;

                maskKernel.resetArgs();
                maskKernel
                        .putBuffer(resultBuffer)
                        .putInt(imageWidth)
                        .putInt(imageHeight);

            } catch (Exception clex) {
                arg_err = new PipelineException(STRINGS[122], StageStatus.MASK, clex);
            }
        }

        if (arg_err == null) {
            try {
                transferKernel.prepare();

                // The render buffer is flushed to the device before the transfer kernel reads it;
                // if the flush fails the kernel does not run.
                if (!getClContext().flush(getConfig().getRenderBuffer())) {
                    arg_err = new PipelineException(STRINGS[110], StageStatus.OCL_KERNEL_ERROR);
                }
                else
                    transferKernel.execute(0, transferKernelBlocks, 0);
            } catch (Exception ex) {
                arg_err = new PipelineException(STRINGS[131], StageStatus.OCL_KERNEL_ERROR, ex);
            }
        }
        // The mask kernel runs only when the transfer step finished without error.
        if (arg_err == null) {
            try {
                maskKernel.prepare();
                maskKernel
                        .execute(0, maskKernelBlocks, 0);
            } catch (Exception ex) {
                arg_err = new PipelineException(STRINGS[132], StageStatus.OCL_KERNEL_ERROR, ex);
            }
        }

        // The report lists every size, with a placeholder string for any buffer that is null, and
        // then resultBuffer is released.
        if (arg_err != null) {
            status = arg_err.getStatus();
            String jid = arg_err.getMessage();
            String in = String.valueOf(resultBuffer != null ? resultBuffer.getSize() : STRINGS[79]);
            String ina = String.valueOf(pixelBuffer != null ? pixelBuffer.getSize() : STRINGS[87]);
            String inplz = String.valueOf(maskBuffer != null ? maskBuffer.getSize() : STRINGS[87]);
            String inoks = String.valueOf(getConfig().getRenderBuffer() != null ? getConfig().getRenderBuffer().getSize() : STRINGS[87]);
            String inoka = String.valueOf(temporary != null ? temporary.getSize() : STRINGS[87]);
            long bursex = getConfig().getLayerBuffer().getSize();
            String role = Log2.stackTrace(arg_err.getCause());
            opl.reportError(STRINGS[117] + jid + STRINGS[39] + maskKernelBlocks + STRINGS[34] + transferKernelBlocks
                    + STRINGS[93] + in + STRINGS[102] + ina + STRINGS[140] + inplz + STRINGS[35] + inoks
                    + STRINGS[21] + inoka + STRINGS[141] + bursex + STRINGS[18] + imageWidth
                    + STRINGS[45] + imageHeight + STRINGS[95] + role);
            getClContext().release(resultBuffer);
        }

        Log2.LOG.debug(STRINGS[27]);
        // The temporary image buffer is released on every path after allocation, failures
        // included.
        getClContext().release(temporary);

        return status;
    }

    @NonNull
    protected abstract AppContext2 createRenderTarget();

    /**
     * Debug view: the float layer buffer is read back and each pixel is painted by value class,
     * with pixel i at x = i % width and y = i / width. At width 640, i = 1300 gives (20, 2). Zero,
     * including negative zero, is black; +∞ is cyan and -∞ red; other positive values are green
     * and negative ones yellow; NaN fails every comparison and ends up gray. A failed read returns
     * before drawing.
     */
    public void renderToImage(ClBuffer<FloatBuffer> layerBuffer, Bitmap cpu_frame) {
        DebugImages.show(cpu_frame.getImage(), STRINGS[86]);
        if (!getClContext().readBuffer(layerBuffer, true)) {
            return;
        }

        int fullW = cpu_frame.getWidth();
        int fullH = cpu_frame.getHeight();
        BufferedImage img = new BufferedImage(fullW, fullH, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer dataBuffer = layerBuffer.getBuffer();
        float v;
        int x;
        int y;
        for (int i = 0; i < fullW * fullH; i++) {
            v = dataBuffer.get(i);

            y = i / fullW;
            x = i % fullW;
            if (v == 0f) {
                img.setRGB(x, y, Color.BLACK.getRGB());
            } else if (v == Float.POSITIVE_INFINITY) {
                img.setRGB(x, y, Color.CYAN.getRGB());
            } else if (v == Float.NEGATIVE_INFINITY) {
                img.setRGB(x, y, Color.RED.getRGB());
            } else if (v > 0) {
                img.setRGB(x, y, Color.GREEN.getRGB());
            } else if (v < 0) {
                img.setRGB(x, y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(v)) {
                img.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                img.setRGB(x, y, Color.PINK.getRGB());
            }
        }
        DebugImages.show(img, STRINGS[53]);
    }

    /**
     * Collects samples for the given stage group and runs them through the main kernel in batches.
     *
     * @param sampleLimit number of samples per point to select
     */
    protected final synchronized PrepareResult executeStage(StageGroup maskPass, @NonNull ProgressListener2 opl, long sampleLimit, PrepareResult in) {
        // Requires a completed prepare. A not-ready input gives UNPREPARED, and a missing main
        // kernel triggers a compile but still returns COMPILE_FAILED, since only prepare sets the
        // field. The point buffer is rewound so packing starts at offset zero. runStages then
        // drives packing and kernel passes through the batch supplier. A final count above the
        // selected total only raises a warning.
        boolean isReady = in.isReady();
        if (!isReady) {
            return PrepareResult.of(StageStatus.UNPREPARED);
        }

        if (mainKernel == null) {
            getClContext().compile();
            opl.reportError(STRINGS[11]);
            return PrepareResult.of(StageStatus.COMPILE_FAILED);
        }

        SampleSet osdata = createSampleSet(maskPass, sampleLimit);
        // An empty selection only reports progress -1; the stages still run.
        if (osdata.getSelectedCount() == 0) {
            opl.accept(-1f, Messages.format(STRINGS[83]));
        }

        ByteBuffer pointBuffer = (ByteBuffer) this.pointBuffer.getBuffer().rewind();
        // Counts the points handed to kernels across every batch of every stage; the batch
        // supplier adds to it.
        AtomicLong sampleCount = new AtomicLong(0);
        Supplier<StageStatus> onBatchReady = createBatchSupplier(in.getImage(), opl, osdata, pointBuffer, sampleCount);

        StageStatus status;
        status = runStages(maskPass, onBatchReady);
        if (status != StageStatus.SUCCESS) {
            return PrepareResult.of(status);
        }

        if (sampleCount.get() > osdata.getSelectedCount()) {
            opl.warn(STRINGS[59] + sampleCount.get() + "" + osdata.getSelectedCount());
        }

        boolean b = getConfig().isAborted();
        StageStatus result = b
                ?
                StageStatus.ABORT
                :
                StageStatus.SUCCESS;
        return in.complete(result);
    }

    /**
     * Each call of the returned supplier flushes one batch. An aborted run returns ABORT, and an
     * empty buffer returns SUCCESS without a launch. Otherwise the point count is the write
     * position divided by 20, the buffer is rewound so the next point overwrites from the start,
     * progress is reported and runKernelPass runs. Position 10000 gives 500 points, and 500000
     * sent of 2000000 selected reports 25%.
     */
    private final Supplier<StageStatus> createBatchSupplier(@NonNull BufferedImage image, @NonNull ProgressListener2 opl, SampleSet osdata, ByteBuffer pointBuffer, AtomicLong sampleCount) {
        return () -> {
            if (getConfig().isAborted()) {
                return StageStatus.ABORT;
            }

            int position = pointBuffer.position();
            if (position == 0) {
                return StageStatus.SUCCESS;
            }
            int pointCount = position / 20;
            pointBuffer.rewind();

            long completedSamples = sampleCount.addAndGet(pointCount);
            Log2.LOG.debug(STRINGS[71] + pointCount);

            float percent = completedSamples * 100f / osdata.getSelectedCount();
            percent = Converter.clamp(percent, 0f, 100f);
            opl.accept(percent, (completedSamples + Messages.format(STRINGS[50])));

            return runKernelPass(pointCount, new Dimension(image.getWidth(), image.getHeight()), opl);
        };
    }

    /**
     * Each visited node is cast to SampleBatch, so any other node type throws ClassCastException.
     * Its points, all of them or only those stageSelector accepts, are appended and the batch is
     * released. Returning false once the session is aborted lets the traversal stop early.
     */
    private final Predicate<SampleNode> createBatchFilter(ByteBuffer pointBuffer, Supplier<StageStatus> onBatchReady, Predicate<DepthKey> stageSelector) {
        return node -> {
            SampleBatch batch = (SampleBatch) node;

            if (stageSelector == null) {
                for (DepthKey point : batch) {
                    appendSample(pointBuffer, onBatchReady, point);
                }
            } else {
                for (DepthKey point : batch) {
                    if (stageSelector.test(point)) {
                        appendSample(pointBuffer, onBatchReady, point);
                    }
                }
            }

            batch.release();
            return !getConfig().isAborted();
        };
    }

    /**
     * Flushes first when fewer than 20 bytes remain, so a point is never split across batches.
     * With a 100-byte capacity, the sixth point finds position 100 and triggers a flush that
     * rewinds to 0. A failed flush cancels the session and throws a PipelineException with that
     * status, unwinding the traversal. A failed write becomes CREATE_BUFFERS.
     */
    private final void appendSample(ByteBuffer pointBuffer, Supplier<StageStatus> onBatchReady, DepthKey point) {
        String errstring;
        int remainder = pointBuffer.position();
        // each point takes three floats and two ints (20 bytes)
        if (pointBuffer.capacity() - remainder < 20) {
            StageStatus detail = onBatchReady.get();
            if (detail != StageStatus.SUCCESS) {
                getConfig().cancel();
                errstring = detail == StageStatus.ABORT ?
                        STRINGS[138]
                        :
                        STRINGS[22] + detail;
                throw new PipelineException(errstring, detail);
            }
        }

        try {
            // This 20-byte record layout of three floats then two ints is what the main kernel
            // receives through pointBuffer.
            pointBuffer
                    .putFloat(point.getX())
                    .putFloat(point.getY())
                    .putFloat(point.getZ())
                    .putInt(point.getIndex())
                    .putInt(point.getLayer());
        } catch (Exception ex) {
            errstring = STRINGS[46];
            throw new PipelineException(errstring, StageStatus.CREATE_BUFFERS, ex);
        }
    }

    /**
     * Short-circuits: the packing predicate, which has side effects, runs only for nodes the stage
     * filter accepts. Rejected nodes are neither packed nor released by it.
     */
    private final Predicate<SampleNode> combinePredicates(SampleFilter stage, Predicate<SampleNode> typeP) {
        return v -> {
            if (stage.test(v)) {
                return typeP.test(v);
            } else {
                return false;
            }
        };
    }

    /**
     * Runs the appropriate steps for the given stage.
     *
     * @return A status indicating the result of the pipeline run. Not all StageStatus enums are returned.
     */
    private final StageStatus runStages(StageGroup maskPass, Supplier<StageStatus> onBatchReady) {
        // For each stage in order: adapt the group filter, upload the stage transform and then the
        // target anchor transform, traverse with the packing filter, and flush leftover points.
        // The first non-SUCCESS status ends the loop.
        for (Stage stage : maskPass.getStages()) {
            SampleFilter osplicer = stage.adaptFilter(maskPass.getFilter());

            StageStatus status = runStage(stage);
            if (status != StageStatus.SUCCESS) {
                return status;
            }

            // Writes the same two matrix buffers as runStage, so batches flushed during this
            // traversal use the target anchor transform combined with the group transform.
            status = runTransformedStage(stage.getTargetAnchor(), maskPass.getTransform());
            if (status != StageStatus.SUCCESS) {
                return status;
            }

            ByteBuffer pointBuffer = (ByteBuffer) this.pointBuffer.getBuffer();
            Predicate<DepthKey> stageSelector = stage.pointSelector(null);
            Predicate<SampleNode> pointFilter = createBatchFilter(pointBuffer, onBatchReady, stageSelector);

            Predicate<SampleNode> combinedFilter = null;
            if (pointFilter != null) {
                combinedFilter = combinePredicates(osplicer, pointFilter);
            }
            status = pointFilter != null && combinedFilter != null
                    ?
                    stage.traverse(combinedFilter)
                    :
                    StageStatus.PROJECTION;
            // A traversal that reports SUCCESS while the session is aborted is turned into ABORT.
            if (status == StageStatus.SUCCESS && getConfig().isAborted()) {
                status = StageStatus.ABORT;
            }

            if (status != StageStatus.SUCCESS) {
                Log2.LOG.error(STRINGS[77]);
                // A failed traversal releases the core buffers, so prepare must run again before
                // another stage group.
                refreshCoreBuffers();
                return status;
            }

            // Points left in the buffer after the traversal are sent now. Otherwise they would
            // carry over into the next stage after its transforms are uploaded.
            status = onBatchReady.get();
            if (status != StageStatus.SUCCESS) {
                Log2.LOG.error(STRINGS[107]);
                return status;
            }
        }

        return StageStatus.SUCCESS;
    }

    /**
     * With groupsFirst false, returns the global stage list. Otherwise returns the stages of
     * layers whose view is a DockView, in layer order, skipping all other layers.
     */
    protected final List<Stage> collectStages(boolean groupsFirst) {
        if (!groupsFirst) {
            return AppContext3.getInstance().getStages();
        }

        List<Stage> result = new ArrayList<>();

        for (LayerEntry layerEntry : getConfig().getLayers()) {
            if (layerEntry.getView() instanceof DockView) {
                result.add(((DockView) layerEntry.getView()).getStage());
            }
        }

        return result;
    }

    private final StageStatus runPass(StageGroup maskPass, int passDepth) {
        // A non-negative passDepth is replaced by 0 when the group's render target is not this
        // processor's target, compared by reference, and otherwise by computeLayerIndex. The
        // result becomes the mask level. A negative passDepth reaches the session unchanged and
        // leaves the mask level alone.
        AppContext2 idle = maskPass.getView().getStage().getRenderTarget();
        AppContext2 height = createRenderTarget();
        if (passDepth >= 0) {
            if (height != idle) {
                passDepth = 0;
            } else {
                passDepth = computeLayerIndex();
            }
            setMaskLevel(passDepth);
        }

        // If the session cannot prepare the pass, passIndex resets to 0 and the core buffers are
        // released.
        if (!getConfig().preparePass(maskPass, null, passDepth)) {
            this.passIndex = 0;
            refreshCoreBuffers();
            return StageStatus.CREATE_BUFFERS;
        }

        this.passIndex = getConfig().getPassIndex();
        if (this.passIndex < 0) {
            Log2.LOG.error(STRINGS[0] + passIndex);
            return StageStatus.CREATE_BUFFERS;
        }

        return StageStatus.SUCCESS;
    }

    protected abstract int computeLayerIndex();

    private static SampleSet createSampleSet(StageGroup maskPass, long sampleLimit) {
        // The limit is scaled by samples per point: 4 for EYE_BASED and 50 otherwise, so a limit
        // of 100000 becomes 400000 or 5000000. If collection finds nothing, the set is returned
        // without a limit. Completion divides selected samples by 1 plus all stage point counts,
        // so it never divides by zero: 500000 of 999999 gives 50%. The logged time covers only
        // collect.
        final long t0 = System.currentTimeMillis();

        SampleFilter filter = maskPass.getFilter();
        final int samplesPerBoundedPoint = filter.getMode() == SamplingMode.EYE_BASED ? 4 : SAMPLES_PER_POINT;
        List<Stage> stages = maskPass.getStages();
        sampleLimit *= samplesPerBoundedPoint;
        SampleSet result = new SampleSet(SAMPLES_PER_POINT, stages);

        result.collect(filter);
        final long tf = System.currentTimeMillis();
        if (result.getCollectedCount() == 0) {
            Log2.LOG.error(STRINGS[49]);
            return result;
        }

        result.setLimit(sampleLimit);

        double modelPoints = 1.0;
        for (Stage stage : stages) {
            SampleBatch p0 = (SampleBatch) stage.getData();
            modelPoints += p0.getPointCount();
        }

        double completionPercent = 100f * result.getSelectedCount() / modelPoints;
        Log2.LOG.info(String.format(STRINGS[15]
                , filter.getMode(), result.getSelectedCount() / 1e6, modelPoints / 1e6, completionPercent, result.getRatio(), result.getCollectedCount() / 1e6, tf - t0));

        return result;
    }

    /**
     * Must be true exactly when the mask level is -1, or runCombineKernel refuses to run.
     */
    @Deprecated
    public abstract boolean isMaskInverted();

    /**
     * Renders the current buffers into the two output images.
     */
    protected final synchronized StageStatus runCombineKernel(BufferedImage oin, BufferedImage pin, @NonNull ProgressListener2 opl) {
        // Abort gives ABORT, and any other missing input, or a mask level that disagrees with
        // isMaskInverted, gives UNPREPARED. Later steps run only while status is SUCCESS. A
        // missing kernel sets COMPILE_FAILED, a failed allocation CREATE_BUFFERS, a failed launch
        // OCL_KERNEL_ERROR and a failed copy DL_BUFFERS. Both output buffers are released at the
        // end.
        StageStatus status = StageStatus.UNPREPARED;
        String message = "";

        if (getConfig() == null) {
            message = STRINGS[65];
        } else if (getConfig().isAborted()) {
            message = STRINGS[42];
            status = StageStatus.ABORT;
        } else if (oin == null) {
            message = STRINGS[43];
        } else if (pin == null) {
            message = STRINGS[85];
        } else if (pixelBuffer == null) {
            message = STRINGS[78];
        } else if (resultBuffer == null) {
            message = STRINGS[113];
        } else if (maskBuffer == null) {
            message = STRINGS[129];
        } else if (getConfig().getParameterBuffer() == null) {
            message = STRINGS[58];
        } else if (getConfig().getActiveBuffer() == null) {
            message = STRINGS[41];
        } else if (isMaskInverted() != (getMaskLevel() == -1)) {
            message = STRINGS[47] + getMaskLevel();
        } else {
            status = StageStatus.SUCCESS;
        }

        if (status != StageStatus.SUCCESS) {
            opl.reportError(STRINGS[52] + message);
            return status;
        }

        ClBuffer<?> fout = null;
        ClBuffer<?> pout = null;
        final int width = oin.getWidth();
        final int height = oin.getHeight();
        ClKernel kernel = getClContext().getKernel(STRINGS[124]);
        if (null == kernel) {
            opl.reportError(STRINGS[63]);
            status = StageStatus.COMPILE_FAILED;
        }

        final int pixelCount = width * height;
        final int workSize = getClContext().getWorkSize(kernel, pixelCount);
        try {
            // Each output gets four unsigned bytes per pixel, and both buffers are sized from
            // oin's dimensions.
            fout = getClContext().allocateTypedBuffer(pixelCount, ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
            pout = getClContext().allocateTypedBuffer(pixelCount, ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception clex) {
            opl.reportError(STRINGS[101] + clex.getMessage() + "\n" + Log2.stackTrace(clex));
            status = StageStatus.CREATE_BUFFERS;
        }

        if (status == StageStatus.SUCCESS) {
            try {
                opl.setStatus(STRINGS[20]);
                kernel.resetArgs();
                // Arguments are positional, so this order must match the combine kernel's
                // parameter list.
                kernel
                        .putBuffer(fout)
                        .putBuffer(pout)
                        .putBuffer(pixelBuffer)
                        .putBuffer(resultBuffer)
                        .putBuffer(maskBuffer)
                        .putInt(width)
                        .putInt(height)
                        .putBuffer(getConfig().getParameterBuffer())
                        .putBuffer(getConfig().getActiveBuffer())
                        .putInt(getMaskLevel());
                kernel.execute(0, workSize, 0);
            } catch (Exception clex) {
                String err = clex.getMessage();
                String ST = Log2.stackTrace(clex);

                String report = STRINGS[30] + err + "\n" + ST +
                        STRINGS[108] + workSize +
                        STRINGS[104] + fout.getSize() +
                        STRINGS[92] + pout.getSize() +
                        STRINGS[6] + pixelBuffer.getSize() +
                        STRINGS[17] + resultBuffer.getSize() +
                        STRINGS[139] + maskBuffer.getSize() +
                        STRINGS[38] + width +
                        STRINGS[74] + height +
                        STRINGS[76] + getConfig().getParameterBuffer().getSize() +
                        STRINGS[3] + getConfig().getActiveBuffer().getSize() +
                        STRINGS[106] + getMaskLevel();
                opl.reportError(report + STRINGS[80]);
                opl.reportException(clex);
                status = StageStatus.OCL_KERNEL_ERROR;
            }
        }

        if (status == StageStatus.SUCCESS) {
            Log2.LOG.debug(STRINGS[90]);
            try {
                if (null == oin) {
                    Log2.LOG.error(STRINGS[19]);
                }
                opl.setStatus(STRINGS[68]);
                // Results are copied into the two caller images only after the kernel ran without
                // error.
                getClContext().copyToImage(oin, fout);
                getClContext().copyToImage(pin, pout);
            } catch (Exception clex) {
                String err = clex.getMessage();
                String ST = Log2.stackTrace(clex);

                opl.reportError(STRINGS[32] + err + "\n" + ST);
                status = StageStatus.DL_BUFFERS;
            }
        }

        getClContext().release(fout);
        getClContext().release(pout);

        return status;
    }

    /**
     * Marks each pixel of rout in a byte buffer, 0 for a zero pixel and 1 otherwise, so pixels 0
     * and 0xFF00FF00 give bytes 0 and 1. The bytes are uploaded, the kernel runs with the channel
     * count and both thresholds, and the wrapped pixels are copied back into rout. Each failure is
     * logged and the method returns.
     */
    private final void transferMask(BufferedImage out, BufferedImage rout, int token) {
        final ClContext context = ClContext.getInstance();
        final int width = rout.getWidth();
        final int height = rout.getHeight();

        ClKernel kernel = context.getKernel(STRINGS[127]);

        // The work size is derived from rout's pixel count and also sizes the byte buffer.
        final int workSize = context.getWorkSize(kernel, width * height);

        ClBuffer<?> fout = null;
        ClBuffer<?> mout = null;
        try {
            fout = getClContext().wrapImagePixels(rout, CLMemory.Mem.READ_WRITE);
            mout = context.allocateHostBuffer(workSize, ClConstants.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception clex) {
            Log2.LOG.error(STRINGS[25] + clex.getMessage() +
                    "\n" +
                    Log2.stackTrace(clex));
            getClContext().release(fout);
            getClContext().release(mout);
            return;
        }

        IntBuffer rcfout = (IntBuffer) fout.getBuffer();
        ByteBuffer rfcmout = (ByteBuffer) mout.getBuffer();
        try {
            for (int i = 0; i < rcfout.capacity(); i++) {
                // The relative get and put calls advance both buffers in step, one pixel per byte.
                boolean swap = rcfout.get() == 0;
                rfcmout.put((byte) (swap ? 0 : 1));
            }
            if (!context.upload(mout, false)) {
                throw new Exception(STRINGS[26]);
            }
        } catch (Exception clex) {
            Log2.LOG.error(STRINGS[61] + clex.getMessage() +
                    "\n" +
                    Log2.stackTrace(clex));
            return;
        }

        try {
            kernel.resetArgs();
            kernel
                    .putBuffer(fout)
                    .putBuffer(mout)
                    .putInt(width)
                    .putInt(height)
                    .putInt(CHANNELS)
                    .putFloat(LOW_THRESHOLD)
                    .putFloat(HIGH_THRESHOLD)
            ;
            kernel.execute(0, workSize, 0);
            getClContext().copyToImage(rout, fout);
        } catch (Exception clex) {
            Log2.LOG.error(STRINGS[84] + clex.getMessage() +
                    "\n" +
                    Log2.stackTrace(clex));
            return;
        }

        getClContext().release(mout);
        getClContext().release(fout);
    }

}
