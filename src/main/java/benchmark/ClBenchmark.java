/*
 * Runs one of several OpenCL benchmarks and prints a table of run times in milliseconds, with
 * per-column averages and each column's speedup relative to the first. A static initializer fills
 * the string table that supplies kernel names, source names, defines and messages. main creates
 * the shared ClContext, picks a runner and dataset list by comparing a table entry against other
 * entries, then calls the runner N times per dataset. Each runner builds the program only when the
 * context has none yet, creates kernels and buffers, uploads data, times the launches and reads
 * results back. Runners return a positive time on success and a negative code on failure.
 */
package benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import unnamed.AppPaths;
import unnamed.ImageLoader;
import unnamed.Log;
import unnamed.ImageFormat;

public class ClBenchmark {
    /**
     * Shared by every runner; main must assign it before any runner is called, because the runners
     * dereference it without a null check.
     */
    private static ClContext clContext;
    /**
     * Filled once by the static initializer; the code reads indices up to 78, which fits the 79
     * slots allocated there.
     */
    private static final String[] strings;

    static {
        // decode the packed string table
        String[] decoded = new String[79];
        // The first call returns how many entries it wrote, and that count is the starting index
        // for the second call, so the two groups sit back to back in the array.
        int count = decodeStrings("", (char) 3, 33, decoded, 0);
        decodeStrings("", '\t', 35, decoded, count);
        strings = decoded;
    }

    // each packed chunk is preceded by its length, except the first whose length is given
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int count) {
        // Walks the packed text chunk by chunk: each chunk is XOR-ed and stored, then the
        // character right after it gives the next chunk's length. Example with a first length of 3
        // and a packed length of 8: chars 0..2 form the first entry and pos becomes 3; charAt(3),
        // say 4, is the next length; pos++ gives 4, chars 4..7 form the second entry, pos reaches
        // 8 and count is returned.
        int length = packed.length();
        int chunkLength = firstLength;
        // Starts at -1 so that the pos++ at the top of the loop lands on 0 for the first chunk and
        // steps over the length character on later passes.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The mask cycles with period 7 over a chunk's character positions, so the same
                // character can produce different results at different offsets.
                switch (k % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                // Combines the per-call key with the position mask; XOR is its own inverse, so
                // applying the same key and mask again restores the input.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            // Interning makes equal entries share one String instance.
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    public static void main(String[] args) {
        Log.info(strings[55]);
        clContext = ClContext.create();

        // Without a usable device there is nothing to time, so the program logs and exits before
        // any benchmark state is built.
        if (!clContext.isAvailable()) {
            Log.logger.error(strings[34]);
            return;
        }

        //
        // benchmark selection
        //    testFunction    : runner of the kernel
        //    datasets        : arguments passed to the runner
        //    labels          : column labels of the results
        final String testKernel = strings[73];
        String[] datasets, labels;
        int N;
        // Left as the stub when no name matches; with empty labels M is 0 and the measuring loop
        // never calls it.
        Function<String,Long> testFunction = ClBenchmark::stubKernel;
        if (testKernel.equals(strings[47])) {
            N = 10;
            labels = new String[] {strings[36], strings[24], strings[58]};
            datasets = new String[] {strings[69], strings[26], strings[8]};
            testFunction = ClBenchmark::runIntKernel;
        } else if (testKernel.equals(strings[32])) {
            N = 1;
            labels = new String[] {strings[77], strings[70]};
            datasets = new String[] {strings[50], strings[23]};
            testFunction = ClBenchmark::runReduction;
        } else if (testKernel.equals(strings[18])) {
            N = 1;
            labels = new String[] {strings[37], strings[41]};
            datasets = new String[] {strings[65], strings[72]};
            testFunction = ClBenchmark::runImageKernel;
        } else if (testKernel.equals(strings[56])) {
            N = 5;
            labels = new String[] {strings[29]};
            datasets = new String[] {strings[9]};
            testFunction = ClBenchmark::runBufferCopy;
        } else {
            N = 1;
            datasets = new String[0];
            labels = new String[0];
        }

        //
        final int M = labels.length;
        // One row per dataset (column in the printout) and one slot per repetition; unfilled slots
        // keep Java's default 0.
        final long[][] results = new long[M][N];
        final float[] average = new float[M];
        // Datasets are run last to first. A non-positive return ends only that dataset's
        // repetitions, so its remaining slots stay 0 and the next dataset still runs.
        for (int m = M-1; m >= 0; --m ) {
            for (int n = 0; n < N; ++n) {
                if ((results[m][n] = testFunction.apply(datasets[m])) <= 0L) {
                    break;
                }
            }
        }

        //
        // Timing results
        System.out.println("");
        for (String label : labels) {
            System.out.print(label);
        }

        System.out.println("");
        // Prints the transposed matrix: one line per repetition n, one column per dataset m, using
        // the format string at index 20.
        for (int n = 0; n < N; ++n) {
            for (int m = 0; m < M; ++m) {
                System.out.printf(strings[20], results[m][n]);
            }
            System.out.println("");
        }

        for (int m = 0; m < M; ++m ) {
            System.out.print(strings[44]);
        }

        System.out.println("");
        for (int m = 0; m < M; ++m) {
            // average divides by the row length N, so the zero slots left by an aborted dataset
            // pull its mean down.
            average[m] = average(results[m]);
            System.out.printf(strings[15], average[m]);
        }
        System.out.println("");

        //
        // speedup
        for (int m = 0; m < M; ++m) {
            // Percentages are relative to the first dataset's mean; for averages 200 and 50 this
            // prints 100 and 25.
            System.out.printf(strings[63], 100.0f * average[m] / average[0]);
        }
        System.out.println("");

        // release all resources and finish
        clContext.release();
        System.out.println(strings[75]);
    }

    /**
     * Sums as float and divides by the count; an empty array yields 0/0, which is NaN.
     */
    public static float average(long[] values) {
        float result = 0.0f;
        for (int i = 0; i < values.length; ++i) {
            result += values[i];
        }
        return result / values.length;
    }

    /**
     * Fallback runner that only logs; returning 0 makes the main loop stop repeating it after the
     * first call.
     */
    public static long stubKernel(String UNUSED) {
        Log.logger.error(strings[17]);
        return 0L;
    }

    /**
     * Splits the IEEE-754 bits into four bytes, most significant first; 1.0f has bits 0x3F800000
     * and gives {0x3F, (byte)0x80, 0x00, 0x00}.
     */
    public static byte[] floatToBytes(float value) {
        int intBits = Float.floatToIntBits(value);
        return new byte[] {
            (byte) (intBits >> 24), (byte) (intBits >> 16), (byte) (intBits >> 8), (byte) intBits
        };
    }

    /**
     * Return codes: -1 for an exception, -2 if the program build fails, -3 if the kernel cannot be
     * created, -4 if the work size does not divide by the maximum work-group size; otherwise the
     * time for the launch loop in milliseconds.
     */
    public static long runIntKernel(String kernelName) {
        //
        // create kernels and programs
        //
        int width = 7000;
        int height = 2000;
        CLProgram program = clContext.getProgram();
        // 7000 × 2000 is 14,000,000 elements, passed through roundUp with 32 so that the global
        // size can satisfy the alignment check further down.
        final int dataSize = clContext.roundUp(32, width * height);
        // The program is built only on the first call on a context; later calls reuse the one
        // already held by clContext.
        if (program == null) {
            clContext.addSource(strings[71]);
            clContext.addDefine(strings[16], "");
            if ((program = clContext.createProgram(strings[62])) == null) {
                clContext.release();
                return -2L;
            }
        }

        // create kernel
        ClKernel kernel = clContext.createKernel(kernelName);
        if (kernel == null) {
            clContext.release();
            return -3L;
        }

        //
        // create and exec kernel
        //
        final int[] hostSrc = new int[dataSize];
        // Only the width × height elements are set to 1; any padded tail added by roundUp stays 0
        // from array initialization.
        for (int j = 0; j < height; ++j) {
            for (int i = 0; i < width; ++i) {
                hostSrc[i + j * width] = 1;
            }
        }

        // create OpenCL buffers
        ClBuffer src = null, dst = null;
        try {
            src = clContext.createBuffer(dataSize, ClConstants.CL_INT,
                    1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
            dst = clContext.createBuffer(dataSize, ClConstants.CL_INT,
                    1, new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});
            // load src data into buffer
            src.write(hostSrc);

            // set kernel arguments
            kernel.reset();
            // Arguments are bound in call order after reset, so this sequence must match the
            // kernel's parameter order: width, height, src, dst.
            kernel.setInt(width)
                .setInt(height)
                .setBuffer(src)
                .setBuffer(dst);
        } catch (Exception e) {
            Log.logger.error(strings[67] + e.getMessage() + "\n" + Log.stackTrace(e));
            // Either buffer may still be null here if its creation threw.
            clContext.releaseBuffer(src);
            clContext.releaseBuffer(dst);
            return -1L;
        }

        //
        // enqueue src upload
        //
        clContext.enqueue(src, true);

        // check alignment of global_work_size with kernel max_work_group_size
        if (dataSize % clContext.maxWorkGroupSize() != 0) {
            Log.logger.error(strings[52]);
            clContext.release();
            return -4L;
        }

        //
        // enqueue multiple launches
        //
        long t0 = System.currentTimeMillis();
        try {
            // The twenty launches are timed as one block; dt is taken only after finish, so it
            // covers their execution and not just their submission.
            for (int i = 0; i < 20; ++i) {
                kernel.launch(0, dataSize, 0);
            }
        } catch(Exception e) {
            Log.logger.error(strings[76] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }

        // synchronise
        clContext.finish();
        long dt = System.currentTimeMillis() - t0;

        // fetch back dst
        clContext.readBack(dst, true);

        //
        // report timing
        //
        System.out.println("" + strings[78] + dt + strings[0]);
        final int pixels[] = new int[width * height];

        // free resources
        clContext.close();
        return dt;
    }

    /**
     * Same return-code scheme as runIntKernel, except that a failure while creating buffers or
     * uploading the image returns -4. Loads an image, runs one filter launch over all its pixels,
     * colour-codes the float output into a PNG and returns the launch time in milliseconds.
     */
    public static long runImageKernel(String kernelName) {
        //
        // create kernels and programs
        //
        CLProgram program;
        if ((program = clContext.getProgram()) == null) {
            clContext.addDefine(strings[61], "");
            clContext.addSource(strings[48]);
            clContext.addSource(strings[10]);
            clContext.addSource(strings[59]);
            clContext.addSource(strings[31]);
            clContext.addSource(strings[13]);

            if ((program = clContext.createProgram(strings[18])) == null) {
                clContext.release();
                return -2L;
            }
        }

        // create kernel
        ClKernel kernel = clContext.createKernel(kernelName);
        if (kernel == null) {
            clContext.release();
            return -3L;
        }

        // load source image
        BufferedImage image = ImageLoader.decode(ImageLoader.open(strings[22]));
        int width = image.getWidth();
        int height = image.getHeight();
        // The global size comes from align against this kernel, so it can be larger than the pixel
        // count; the output loop reads only width × height values.
        int dataSize = clContext.align(kernel, width * height);

        //
        // create and exec kernel
        //
        ClBuffer dst = null, src = null, plane = null, mat = null, aux = null;
        final int filterCount = 2;

         // create OpenCL buffers
        final int bufferSize = 1 + 6 * filterCount;
        final int matPitch = 16;
        final float[] matrix = new float[matPitch];
        // Sets indices 0, 5, 10 and 15, the diagonal of a row-major 4×4 matrix, giving the
        // identity.
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1.0f;

        try {
            dst = clContext.createSimpleBuffer(
                dataSize, ClConstants.CL_FLOAT,
                1, CLMemory.Mem.WRITE_ONLY);

            src = clContext.createBuffer(
                dataSize, ClConstants.CL_UCHAR,
                4, new CLMemory.Mem[] {CLMemory.Mem.READ_ONLY});

            plane = clContext.createRawBuffer(
                bufferSize, ClConstants.CL_UCHAR,
                4, CLMemory.Mem.READ_ONLY);

            mat = clContext.createSimpleBuffer(
                matrix.length, ClConstants.CL_FLOAT,
                1, CLMemory.Mem.READ_ONLY);

            aux = clContext.createTypedBuffer(
                dataSize, 28,
                new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});

            // upload src to buffer
            src.write(((DataBufferInt) image.getRaster().getDataBuffer()).getData());
        } catch (Exception e) {
            Log.logger.error(strings[4] + e.getMessage() + "\n" + Log.stackTrace(e));
            clContext.close();
            return -4L;
        }

        // fill plane buffer with filtering coefficients and constants
        try {
            // The mapped buffer is filled with relative puts, so it is rewound first and again
            // afterwards, leaving the position at 0 for whatever reads it next.
            ByteBuffer mappedBuffer = (ByteBuffer) plane.asBuffer();
            mappedBuffer.rewind();
            mappedBuffer
                .putInt(filterCount)
                .putInt(3408)
                .putInt(4)
                .putFloat(2.0f).putFloat(0.0f).putFloat(0.0f).putFloat(1.5f)
                .putInt(3408)
                .putInt(4)
                .putFloat(0.0f).putFloat(0.0f).putFloat(0.5f).putFloat(0.4999f)
                .rewind();
        } catch (Exception e) {
            Log.logger.error(strings[60] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }

        // set kernel arguments
        try {
            mat.write(matrix);

            kernel.reset();
            // Binding order must match the kernel signature: five buffers followed by width and
            // height.
            kernel.setBuffer(dst)
                .setBuffer(src)
                .setBuffer(plane)
                .setBuffer(aux)
                .setBuffer(mat)
                .setInt(width)
                .setInt(height)
                    ;
        } catch (Exception e) {
            Log.logger.error(strings[66] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }

        //
        // enqueue src, matrix and plane uploads
        //
        clContext.enqueue(src, false);
        clContext.enqueue(mat, false);
        clContext.enqueue(plane, false);
        // Used only as the numeric suffix of the output file name, so each of the two kernel
        // variants writes its own file.
        int n = kernelName.equals(strings[6]) ? 2 : 1;

        long tStart = System.currentTimeMillis();
        try {
            kernel.launch(0, dataSize, 0);
        } catch (Exception e) {
            Log.logger.error(strings[49] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }
        long tDelta = System.currentTimeMillis() - tStart;

        System.out.println("" + strings[11] + tDelta + strings[35]);

        // fetch back dst
        clContext.readBack(dst, true);

        //
        // output to image and image file
        //
        final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final FloatBuffer buffer = (FloatBuffer) dst.asBuffer();

        // Pixel order is row-major: index i maps to x = i % width and y = i / width, e.g. width
        // 100 and i 250 gives (50, 2).
        for (int i = 0; i < width * height; i++) {
            float value = buffer.get(i);
            int x = i % width;
            int y = i / width;
            // Infinities are tested before the sign tests so they get their own colours; NaN fails
            // every comparison and so reaches the isNaN branch.
            if (value == 0) {
                img.setRGB(x, y, Color.BLACK.getRGB());
            } else if (value == Float.POSITIVE_INFINITY) {
                img.setRGB(x, y, Color.CYAN.getRGB());
            } else if (value == Float.NEGATIVE_INFINITY) {
                img.setRGB(x, y, Color.RED.getRGB());
            } else if (value > 0) {
                img.setRGB(x, y, Color.GREEN.getRGB());
            } else if (value < 0) {
                img.setRGB(x, y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(value)) {
                img.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                img.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        //
        clContext.releaseBuffer(dst);
        clContext.releaseBuffer(src);
        clContext.releaseBuffer(plane);
        clContext.releaseBuffer(mat);
        clContext.releaseBuffer(aux);

        // The resolved path combines the directory from AppPaths with a fixed prefix, n and the
        // PNG extension.
        Path path = AppPaths.get(strings[25], new String[] {});
        ImageLoader.write(img, path.resolve(strings[21] + n + ImageFormat.PNG.extension()), ImageFormat.PNG);

        return tDelta;
    }

    /**
     * Ignores its argument and uses fixed kernel names. Over four passes it zeroes dst on the
     * host, runs the SetAB and copy kernels on dst, reruns SetAB on src and reads dst back; the
     * returned time spans buffer creation through all passes.
     */
    public static long runBufferCopy(String kernelName) {
        ClKernel kernelSetAB = clContext.createKernel(strings[14]);
        ClKernel kernelCopy = clContext.createKernel(strings[7]);
        clContext.createKernel(strings[2]);

        // Asks for 0x1000000, which is 16,777,216 ints per buffer before alignment.
        final int dataSize = clContext.align(kernelSetAB, 0x1000000);
        if (clContext.getProgram() == null) {
            clContext.reset();
            clContext.addOption(strings[74]);
            clContext.addSource(strings[12]);
            clContext.addDefine(strings[1], "");

            if (clContext.createProgram(strings[38]) == null) {
                Log.logger.error(strings[40]);
                return -1L;
            }
        }

        // create OpenCL buffers
        ClBuffer dst = null, src = null;
        long t0 = System.currentTimeMillis();
        try {
            dst = clContext.createBuffer(dataSize, ClConstants.CL_INT,
                    1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
            src = clContext.createBuffer(dataSize, ClConstants.CL_INT,
                    1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
        } catch (Exception e) {
            Log.logger.error(strings[51] + e.getMessage() + "\n" + Log.stackTrace(e));
            clContext.close();
            return -4L;
        }

        for (int n = 0; n < 4; ++n) {
            System.out.printf(strings[54], n);
            // clear dst
            IntBuffer buffer = (IntBuffer) dst.asBuffer();
            buffer.rewind();
            for (int i = 0; i < dataSize; ++i) {
                buffer.put(i, 0);
            }

            //
            // tests
            //
            try {
                kernelSetAB.reset();
                // Arguments are set by index rather than by call order; index 0 takes the int and
                // index 1 the buffer.
                kernelSetAB.setIntAt(0, 1);
                kernelSetAB.setBufferAt(1, dst);

                kernelCopy.reset();
                kernelCopy.setIntAt(0, 2);
                kernelCopy.setBufferAt(1, dst);
            } catch (Exception e) {
                Log.logger.error(strings[19] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3L;
            }

            // upload dst
            clContext.enqueue(dst, false);

            // check alignment of global_work_size with kernel max_work_group_size
            if (dataSize % clContext.maxWorkGroupSize() != 0) {
                Log.logger.error(strings[5]);
                clContext.release();
                return -4L;
            }

            // issue kernel SetAB, copy and
            // fetch back dst
            try {
                kernelSetAB.launch(0, dataSize, 0);
                kernelCopy.launch(0, dataSize, 0);

                // Rebinding argument 1 to src requires the reset and re-setting argument 0; the
                // next pass resets and rebinds to dst before its first launch.
                kernelSetAB.reset();
                kernelSetAB.setIntAt(0, 1);
                kernelSetAB.setBufferAt(1, src);
                kernelSetAB.launch(0, dataSize, 0);

                clContext.readBack(dst, true);

            } catch (Exception e) {
                Log.logger.error(strings[64] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3L;
            }
        }

        clContext.releaseBuffer(src);
        clContext.releaseBuffer(dst);
        clContext.close();

        return System.currentTimeMillis() - t0;
    }

    /**
     * Fills src with the first kernel, has the second kernel write one partial result per work
     * group into dst, then sums the partials on the host and returns the time for the upload and
     * both launches.
     */
    public static long runReduction(String kernelNameUNUSED) {
        ClKernel kernel = clContext.createKernel(strings[33]);
        ClKernel kernelParts = clContext.createKernel(strings[39]);
        // 1 << 11 is 2048 elements.
        final int n = 11, size = (1 << n);
        final int dataSize = clContext.align(kernel, size);
        // A quarter of the device maximum; with a maximum of 1024 this is 256, and a dataSize of
        // 2048 then gives partSize 2048 / 256 = 8 partial results.
        final int workGroupSize = clContext.maxWorkGroupSize() / 4;
        final int partSize = dataSize / workGroupSize;

        CLCommandQueue commandQueue = clContext.queue();
        CLProgram program;

        if ((program = clContext.getProgram()) == null) {
            clContext.reset();
            clContext.addOption(strings[30]);
            clContext.addSource(strings[53]);
            clContext.addDefine(strings[42], "");

            if ((program = clContext.createProgram(strings[28])) == null) {
                Log.logger.error(strings[45]);
                return -2L;
            }
        }

        ClBuffer src = null, dst = null;
        try {
            src = clContext.createBuffer(
                dataSize, ClConstants.CL_INT,
                1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
            dst = clContext.createBuffer(
                partSize, ClConstants.CL_INT,
                1, new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});
        } catch (Exception e) {
            Log.logger.error(strings[3] + e.getMessage() + "\n" + Log.stackTrace(e));
            clContext.close();
            return -4L;
        }

        try {
            kernel.reset();
            kernel.setInt(1)
                .setBuffer(src);

            kernelParts.reset();
            kernelParts.setBuffer(src)
                .setBuffer(dst)
                .setCount(workGroupSize);
        } catch (Exception e) {
            Log.logger.error(strings[43] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3L;
        }

        long t0 = System.currentTimeMillis();

        // upload src and launch kernels
        try {
            clContext.enqueue(src, true);

            // launch kernels
            kernel.launch(0, dataSize, workGroupSize);
            kernelParts.launch(0, dataSize, workGroupSize);

        } catch (Exception e) {
            Log.logger.error(strings[57] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4L;
        }

        // Waiting on the queue before reading the clock makes t1 include kernel execution, not
        // only enqueueing.
        commandQueue.finish();
        long t1 = System.currentTimeMillis() - t0;
        clContext.readBack(dst, true);

        //
        // read results
        int sum = 0;
        IntBuffer data = (IntBuffer) dst.asBuffer();
        data.rewind();
        // Each partial is printed before being added; the host total is an int, as are the
        // partials.
        for (int i = 0; i < partSize; ++i) {
            int value = data.get(i);
            System.out.printf(strings[46], value);
            sum += value;
        }
        System.out.printf(strings[68], sum);

        //
        // free resources
        clContext.close();

        System.out.println("" + strings[27] + t1 + strings[0]);
        return t1;
    }
}
