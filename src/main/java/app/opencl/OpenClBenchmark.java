package app.opencl;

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
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

public class OpenClBenchmark {

    private static final String[] strings;

    // Decodes the string table from its two encoded blocks.
    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int length = data.length();
        char segmentLength = '\u000b';
        int pos = -1;
        int key = 59;
        boolean secondBlock = false;

        while (true) {

            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();

            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((pos += segmentLength) < length) {
                segmentLength = data.charAt(pos);
                continue;
            }

            if (secondBlock)
                break;

            data = "";
            length = data.length();
            segmentLength = ' ';
            pos = -1;
            key = 24;
            secondBlock = true;
        }

        strings = decoded;
    }

    private static DeviceManager context;


    public OpenClBenchmark() { }

    public static void main(String[] args) {

        DeviceManager.detect();

        Log.info(strings[16]);

        context = DeviceManager.create();

        if (!context.isAvailable()) {

            Log.logger.error(strings[62]);
            return;
        }

        int iterations = 1;
        String[] labels = {};
        String[] kernels = {};
        Function<String, Long> test = OpenClBenchmark::unsupported;

        String mode = strings[6];

        if (mode.equals(strings[4])) {

            iterations = 5;
            labels = new String[] { strings[67] };
            kernels = new String[] { strings[75] };
            test = OpenClBenchmark::timeScan;

        } else if (mode.equals(strings[40])) {

            iterations = 1;
            labels = new String[] { strings[23], strings[76] };
            kernels = new String[] { strings[68], strings[13] };
            test = OpenClBenchmark::timeHistogram;

        } else if (mode.equals(strings[35])) {

            iterations = 10;
            labels = new String[] { strings[26], strings[20], strings[17] };
            kernels = new String[] { strings[1], strings[12], strings[63] };
            test = OpenClBenchmark::timeIntKernel;

        } else if (mode.equals(strings[72])) {

            iterations = 1;
            labels = new String[] { strings[64], strings[47] };
            kernels = new String[] { strings[14], strings[53] };
            test = OpenClBenchmark::renderFloatImage;
        }

        long[][] results = new long[kernels.length][iterations];
        float[] averages = new float[kernels.length];

        for (int i = kernels.length - 1; i >= 0; i--) {

            for (int j = 0; j < iterations; j++) {

                // Execute test case and record the results.
                long delta = test.apply(kernels[i]);
                results[i][j] = delta;

                // Stop repeating this kernel once a run fails.
                if (delta <= 0L)
                    break;
            }
        }

        System.out.println("");

        // Print the header.
        for (String s : labels)
            System.out.print(s);
        System.out.println("");

        // Print the results for each iteration, one row per iteration.
        for (int j = 0; j < iterations; j++) {

            for (int k = 0; k < kernels.length; k++)
                System.out.printf(strings[73], results[k][j]);

            System.out.println("");
        }

        for (int i = 0; i < kernels.length; i++)
            System.out.print(strings[41]);
        System.out.println("");

        // Take the average of the test results.
        for (int i = 0; i < kernels.length; i++) {

            averages[i] = average(results[i]);
            System.out.printf(strings[36], averages[i]);
        }
        System.out.println("");

        // Print each average relative to the first kernel.
        for (int i = 0; i < kernels.length; i++)
            System.out.printf(strings[0], 100F * averages[i] / averages[0]);
        System.out.println("");

        // Cleanup the device context.
        context.release();
        System.out.println(strings[43]);
    }

    public static float average(long[] values) {

        DeviceManager.detect();

        float average = 0.0F;

        for (int i = 0; i < values.length; i++)
            average += values[i];

        return average / values.length;
    }


    // #############
    // # Unsupported
    // #############
    public static long unsupported(String kernel) {

        Log.logger.error(strings[45]);
        return 0L;
    }


    // ########################
    // # Tests: Integer kernels
    // ########################
    public static long timeIntKernel(String kernel) {

        DeviceManager.detect();

        final int nn = 7000;
        final int groups = 2_000;

        // Check if program needs to be built.
        CLProgram prog = context.getProgram();

        int elementCount = context.elementCount(32, nn * groups);

        if (prog == null) {

            context.addSource(strings[66]);
            context.addOption(strings[55], "");

            prog = context.build(strings[11]);

            if (prog == null) {

                context.release();
                return -2;
            }
        }

        KernelHandle kern = context.kernel(kernel);

        if (kern == null) {

            context.release();
            return -3;
        }

        // Initialize buffers.
        int[] input_data = new int[elementCount];
        for (int g = 0; g < groups; g++)
            for (int i = 0; i < nn; i++)
                input_data[i + g * nn] = 1;

        DeviceBuffer buf_input = null;
        DeviceBuffer buf_result = null;

        try {

            // Allocate global memory buffers.
            buf_input = context.createBuffer(elementCount, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            buf_result = context.createBuffer(elementCount, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);

            // Copy the initialized input data into the input buffer.
            buf_input.write(input_data);

            // Pass the kernel parameters...
            kern.clearArgs()
                .addInt(nn)
                .addInt(groups)
                .addBuffer(buf_input)
                .addBuffer(buf_result);

        } catch (Exception e) {

            Log.logger.error(strings[3] + e.getMessage() + "\n" + Log.stackTrace(e));

            context.freeBuffer(buf_input);
            context.freeBuffer(buf_result);

            return -1L;
        }

        // Write the input data buffer to device memory...
        context.writeBuffer(buf_input, true);

        // Check for work group size alignment issues.
        if (elementCount % context.maxWorkGroup() != 0) {

            Log.logger.error(strings[9]);
            context.release();
            return -4L;
        }

        // Test in milliseconds.
        long start_ms = System.currentTimeMillis();

        try {

            // Execute the test kernel.
            for (int i = 0; i < 20; i++)
                kern.execute(0, elementCount, 0);

        } catch (Exception e) {

            Log.logger.error(strings[32] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }

        // Wait for the device to finish all queued operations.
        context.sync();

        // elapsed time
        long elapsed_ms = System.currentTimeMillis() - start_ms;

        context.readBuffer(buf_result, true);

        System.out.println(strings[18] + elapsed_ms + strings[42]);

        int[] sequential_data = new int[nn * groups];

        context.cleanup();

        return elapsed_ms;
    }


    // #############
    // # Test: Image
    // #############
    public static long renderFloatImage(final String kernel) {

        DeviceManager.detect();

        // Check if program needs to be built.
        CLProgram prog = context.getProgram();

        if (prog == null) {

            context.addOption(strings[50], "");

            context.addSource(strings[21]);
            context.addSource(strings[48]);
            context.addSource(strings[28]);
            context.addSource(strings[38]);
            context.addSource(strings[5]);

            prog = context.build(strings[72]);

            if (prog == null) {

                context.release();
                return -2;
            }
        }

        KernelHandle kern = context.kernel(kernel);

        if (kern == null) {

            context.release();
            return -3;
        }

        BufferedImage img = ImageUtil.toBufferedImage(ImageUtil.open(strings[22]));
        int width = img.getWidth();
        int height = img.getHeight();
        int pixels = width * height;

        int nn = context.workSize(kern, pixels);
        int channels = 2;

        float[] view = new float[16];
        view[0] = 1.0F; view[1] = 0.0F; view[2] = 0.0F; view[3] = 0.0F;
        view[4] = 0.0F; view[5] = 1.0F; view[6] = 0.0F; view[7] = 0.0F;
        view[8] = 0.0F; view[9] = 0.0F; view[10] = 1.0F; view[11] = 0.0F;
        view[12] = 0.0F; view[13] = 0.0F; view[14] = 0.0F; view[15] = 1.0F;

        int parameters = 1 + channels * 6;
        int cacheElementSize = 28;

        // Allocate buffers for the image.
        DeviceBuffer buf_image;
        DeviceBuffer buf_result;
        DeviceBuffer buf_params;
        DeviceBuffer buf_view;
        DeviceBuffer buf_cache;

        try {

            buf_result = context.createFloatBuffer(nn, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            buf_image = context.createBuffer(nn, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            buf_params = context.createByteBuffer(parameters, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            buf_view = context.createFloatBuffer(view.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            buf_cache = context.createStructBuffer(nn, cacheElementSize, CLMemory.Mem.READ_WRITE);

            int[] data = (int[]) ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
            buf_image.write(data);

        } catch (Exception e) {

            Log.logger.error(strings[61] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4L;
        }

        try {

            // Fill the parameter block read by the kernel.
            ByteBuffer params = (ByteBuffer) buf_params.map();
            params.rewind();

            params.putInt(channels);
            params.putInt(3408);
            params.putInt(4);
            params.putFloat(2);

            params.putFloat(0f);
            params.putFloat(0f);
            params.putFloat(1.5f);
            params.putInt(3408);

            params.putInt(4);
            params.putFloat(0f);
            params.putFloat(0f);
            params.putFloat(0.5f);
            params.putFloat(0.4999f);

            params.rewind();

        } catch (Exception e) {

            Log.logger.error(strings[70] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }

        try {

            buf_view.write(view);

            kern.clearArgs()
                    .addBuffer(buf_result)
                    .addBuffer(buf_image)
                    .addBuffer(buf_params)
                    .addBuffer(buf_cache)
                    .addBuffer(buf_view)
                    .addInt(width)
                    .addInt(height);

        } catch (Exception e) {

            Log.logger.error(strings[56] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }

        context.writeBuffer(buf_image, false);
        context.writeBuffer(buf_view, false);
        context.writeBuffer(buf_params, false);
        int method = kernel.equals(strings[39]) ? 2 : 1;

        long start_ms = System.currentTimeMillis();

        try {

            kern.execute(0, nn, 0);

        } catch (Exception e) {

            Log.logger.error(strings[19] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }

        // elapsed time and print prefix
        long elapsed_ms = System.currentTimeMillis() - start_ms;
        System.out.println(strings[7] + elapsed_ms + strings[34]);

        // Read the results from OpenCL.
        context.readBuffer(buf_result, true);

        BufferedImage img_result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        final FloatBuffer result = (FloatBuffer) buf_result.map();

        for (int i = 0; i < pixels; i++) {

            // Index to x/y on image.
            float value = result.get(i);
            int x = i % width, y = i / width;

            // Color the pixel based on value.
            if (value == 0.0F) {

                img_result.setRGB(x, y, Color.BLACK.getRGB());
                continue;
            }
            if (value == Float.POSITIVE_INFINITY) {

                img_result.setRGB(x, y, Color.CYAN.getRGB());
                continue;
            }
            if (value == Float.NEGATIVE_INFINITY) {

                img_result.setRGB(x, y, Color.RED.getRGB());
                continue;
            }
            if (value > 0.0F) {

                img_result.setRGB(x, y, Color.GREEN.getRGB());
                continue;
            }
            if (value < 0.0F) {

                img_result.setRGB(x, y, Color.YELLOW.getRGB());
                continue;
            }
            if (Float.isNaN(value)) {

                img_result.setRGB(x, y, Color.GRAY.getRGB());
                continue;
            }

            img_result.setRGB(x, y, Color.WHITE.getRGB());
        }

        context.freeBuffer(buf_result);
        context.freeBuffer(buf_image);
        context.freeBuffer(buf_params);
        context.freeBuffer(buf_view);
        context.freeBuffer(buf_cache);

        Path outputDir = AppPaths.path(strings[51]);
        String filename = strings[49] + method + ImageFormat.PNG.extension();

        // Save the resulting image to a file.
        ImageUtil.write(img_result, outputDir.resolve(filename), ImageFormat.PNG);

        return elapsed_ms;
    }


    // ###########
    // # Test Scan
    // ###########
    public static long timeScan(final String kernel) {

        DeviceManager.detect();

        final int n = 4096 * 4096;

        KernelHandle local_scan = context.kernel(strings[8]);
        KernelHandle glb_scan_add = context.kernel(strings[29]);
        context.kernel(strings[10]);

        int nn = context.workSize(local_scan, n);

        // Check if program needs to be built.
        CLProgram prog = context.getProgram();

        if (prog == null) {

            context.reset();

            // Pass options to the compiler.
            context.addDefine(strings[2]);

            // Load and build the kernel.
            context.addSource(strings[59]);
            context.addOption(strings[57], "");

            prog = context.build(strings[25]);

            if (prog == null) {

                Log.logger.error(strings[27]);
                return -1;
            }
        }

        long start = System.currentTimeMillis();

        // Allocate buffers for the kernel.
        DeviceBuffer buf_scan;
        DeviceBuffer buf_result;
        try {

            buf_scan = context.createBuffer(nn, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            buf_result = context.createBuffer(nn, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);

        } catch (Exception e) {

            Log.logger.error(strings[77] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4L;
        }

        // Run the distributed prefix-sum scan.
        for (int i = 0; i < 4; i++) {

            System.out.printf(strings[65], i);

            // Map the scan buffer and clear it.
            IntBuffer buf = (IntBuffer) buf_scan.map();
            buf.rewind();

            for (int j = 0; j < nn; j++)
                buf.put(j, 0);

            try {

                // Build the first pass scan kernel.
                local_scan.clearArgs();
                local_scan.setInt(0, 1);
                local_scan.setBuffer(1, buf_scan);

                // Build the second pass scan kernel.
                glb_scan_add.clearArgs();
                glb_scan_add.setInt(0, 2);
                glb_scan_add.setBuffer(1, buf_scan);

            } catch (Exception e) {

                Log.logger.error(strings[30] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }

            // Write the input data into device memory.
            context.writeBuffer(buf_scan, false);

            // Check for work group size alignment issues.
            if (nn % context.maxWorkGroup() != 0) {

                Log.logger.error(strings[37]);
                context.release();
                return -4L;
            }

            try {

                // Execute both passes of the distributed scan.
                local_scan.execute(0, nn, 0);
                glb_scan_add.execute(0, nn, 0);

                // Run the first pass again on the result buffer.
                local_scan.clearArgs();
                local_scan.setInt(0, 1);
                local_scan.setBuffer(1, buf_result);
                local_scan.execute(0, nn, 0);

                // Retrieve the prefix sum result from the device.
                context.readBuffer(buf_scan, true);

            } catch (Exception e) {

                Log.logger.error(strings[74] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        }

        // Free buffers and destroy program.
        context.freeBuffer(buf_result);
        context.freeBuffer(buf_scan);
        context.cleanup();

        return System.currentTimeMillis() - start;
    }


    // ##################
    // # Test: Histogram
    // ##################
    public static long timeHistogram(final String kernel) {

        DeviceManager.detect();

        final int nn = 2048;

        KernelHandle local_histogram = context.kernel(strings[69]);
        KernelHandle glb_histogram = context.kernel(strings[60]);
        int global_size = context.workSize(local_histogram, nn);
        int max_work_group = context.maxWorkGroup() / 4;
        int histogram_groups = global_size / max_work_group;

        CLCommandQueue queue = context.getQueue();

        // Check if program needs to be built.
        CLProgram prog = context.getProgram();

        if (prog == null) {

            context.reset();

            context.addDefine(strings[46]);
            context.addSource(strings[31]);
            context.addOption(strings[71], "");

            prog = context.build(strings[52]);

            if (prog == null) {

                Log.logger.error(strings[54]);
                return -2;
            }
        }

        // Allocate buffers for the device.
        DeviceBuffer buf_input_data;
        DeviceBuffer buf_result;

        try {

            buf_input_data = context.createBuffer(global_size, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            buf_result = context.createBuffer(histogram_groups, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);

        } catch (Exception e) {

            Log.logger.error(strings[78] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4L;
        }

        // Pass the kernel parameters...
        try {

            local_histogram.clearArgs()
                    .addInt(1)
                    .addBuffer(buf_input_data);

            glb_histogram.clearArgs()
                    .addBuffer(buf_input_data)
                    .addBuffer(buf_result)
                    .addLocalMemory(max_work_group);

        } catch (Exception e) {

            Log.logger.error(strings[33] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3L;
        }

        long start_ms = System.currentTimeMillis();

        // Execute the histogram kernels.
        try {

            context.writeBuffer(buf_input_data, true);
            local_histogram.execute(0, global_size, max_work_group);
            glb_histogram.execute(0, global_size, max_work_group);

        } catch (Exception e) {

            Log.logger.error(strings[58] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4L;
        }

        // Wait and print elapsed time.
        queue.finish();
        long elapsed_ms = System.currentTimeMillis() - start_ms;

        context.readBuffer(buf_result, true);

        int sum = 0;
        IntBuffer histogram_result = (IntBuffer) buf_result.map();
        histogram_result.rewind();

        for (int i = 0; i < histogram_groups; i++) {

            int value = histogram_result.get(i);
            System.out.printf(strings[24], value);
            sum += value;
        }

        System.out.printf(strings[15], sum);

        // Free buffers and destroy program.
        context.cleanup();

        System.out.println(strings[44] + elapsed_ms + strings[42]);
        return elapsed_ms;
    }


    // ###########
    // # Utilities
    // ###########
    public static byte[] floatToBytes(float i) {

        int bits = Float.floatToIntBits(i);
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (bits >> 24);
        bytes[1] = (byte) (bits >> 16);
        bytes[2] = (byte) (bits >> 8);
        bytes[3] = (byte) (bits);
        return bytes;
    }
}
