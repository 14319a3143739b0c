package app.bench;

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

import unnamed.PathUtil;
import unnamed.ImageLoader;
import unnamed.Log;
import unnamed.ImageFormat;

public class KernelBench {

    private static ClContext context;
    private static final String[] strings;

    // decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int chunkLength = '\u000e';
        int key = 29;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < data.length()) {
                chunkLength = data.charAt(position);
            } else if (!secondBlock) {
                secondBlock = true;
                data = "";
                chunkLength = '\u0004';
                key = 108;
                position = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }


    public static void main(String[] args) {
        int NUM_TESTS = 1;

        Log.setup(strings[9]);
        context = ClContext.create();
        if (!context.isAvailable()) {
            Log.logger.error(strings[34]);
            return;
        }
        String[] kernelNames = new String[0];
        String[] inputPaths = new String[0];
        Function<String, Long> func = KernelBench::unavailable;
        String mode = strings[2];
        if (mode.equals(strings[4])) {
            kernelNames = new String[]{strings[52], strings[6], strings[14]};
            inputPaths = new String[]{strings[5], strings[41], strings[17]};
            NUM_TESTS = 10;
            func = KernelBench::benchmarkFill;
        } else if (mode.equals(strings[7])) {
            kernelNames = new String[]{strings[78], strings[1]};
            inputPaths = new String[]{strings[18], strings[20]};
            NUM_TESTS = 1;
            func = KernelBench::benchmarkHistogram;
        } else if (mode.equals(strings[2])) {
            kernelNames = new String[]{strings[38], strings[15]};
            inputPaths = new String[]{strings[37], strings[53]};
            NUM_TESTS = 1;
            func = KernelBench::renderImage;
        } else if (mode.equals(strings[75])) {
            kernelNames = new String[]{strings[48]};
            inputPaths = new String[]{strings[12]};
            NUM_TESTS = 5;
            func = KernelBench::benchmarkReduce;
        }

        long[][] timeMeasurements = new long[inputPaths.length][NUM_TESTS];
        float[] averages = new float[inputPaths.length];
        for (int i = inputPaths.length - 1; i >= 0; i--) {
            for (int j = 0; j < NUM_TESTS; j++) {
                timeMeasurements[i][j] = func.apply(inputPaths[i]);
                // a failed run ends the series for this kernel
                if (timeMeasurements[i][j] <= 0) {
                    break;
                }
            }
        }

        System.out.println();

        for (int i = 0; i < inputPaths.length; i++) {
            System.out.print(kernelNames[i]);
        }

        System.out.println();

        for (int i = 0; i < NUM_TESTS; i++) {
            for (int j = 0; j < inputPaths.length; j++) {
                System.out.printf(strings[59], timeMeasurements[j][i]);
            }
            System.out.println();
        }

        for (int j = 0; j < inputPaths.length; j++) {
            System.out.print(strings[21]);
        }

        System.out.println();

        for (int j = 0; j < inputPaths.length; j++) {
            averages[j] = averageOf(timeMeasurements[j]);
            System.out.printf(strings[49], averages[j]);
        }

        System.out.println();

        for (int j = 0; j < inputPaths.length; j++) {
            System.out.printf(strings[19], 100.0f * averages[j] / averages[0]);
        }

        System.out.println();

        context.release();

        System.out.println(strings[36]);
    }


    public static float averageOf(long[] values) {
        float sum = 0;
        for (int i = 0; i < values.length; i++)
            sum += values[i];
        return sum / values.length;
    }


    public static long unavailable(String param) {
        Log.logger.error(strings[31]);
        return 0;
    }


    public static long benchmarkFill(String inputPath) {
        int rows = 7000;
        int cols = 2000;
        CLProgram program = context.getProgram();
        int numElements = context.roundUp(32, rows * cols);
        if (program == null) {
            context.addFlag(strings[25]);
            context.define(strings[27], "");
            program = context.buildProgram(strings[68]);

            if (program == null) {
                context.release();
                return -2;
            }
        }

        ClKernel kernel = context.getKernel(inputPath);
        if (kernel == null) {
            context.release();
            return -3;
        }

        int[] output = new int[numElements];

        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                output[j + i * rows] = 1;
            }
        }

        ClBuffer buffer = null;
        ClBuffer resultBuffer = null;

        try {
            buffer = context.createBuffer(numElements, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            resultBuffer = context.createBuffer(numElements, ClDataType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            buffer.putInts(output);

            kernel.resetArgs();
            kernel.putIntArg(rows).putIntArg(cols).putBufferArg(buffer).putBufferArg(resultBuffer);
        } catch (Exception ex) {
            Log.logger.error(strings[66] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            context.releaseBuffer(buffer);
            context.releaseBuffer(resultBuffer);
            return -1;
        }

        context.writeBuffer(buffer, true);
        if (numElements % context.maxWorkGroupSize() != 0) {
            Log.logger.error(strings[54]);
            context.release();
            return -4;
        }

        long start = System.currentTimeMillis();

        try {
            for (int i = 0; i < 20; i++) {
                kernel.enqueue(0, numElements, 0);
            }
        } catch (Exception ex) {
            Log.logger.error(strings[16] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            return -1;
        }

        context.finishQueue();

        long elapsed = System.currentTimeMillis() - start;

        context.readBuffer(resultBuffer, true);

        System.out.println(strings[24] + elapsed + strings[71]);

        int[] result = new int[rows * cols];

        context.reset();

        return elapsed;
    }

    public static long renderImage(String inputPaths) {
        CLProgram program = context.getProgram();

        if (program == null) {
            context.define(strings[11], "");
            context.addFlag(strings[62]);
            context.addFlag(strings[60]);
            context.addFlag(strings[55]);
            context.addFlag(strings[56]);
            context.addFlag(strings[57]);
            program = context.buildProgram(strings[42]);

            if (program == null) {
                context.release();
                return -2;
            }
        }

        ClKernel kernel = context.getKernel(inputPaths);
        if (kernel == null) {
            context.release();
            return -3;
        }

        BufferedImage textureImage = ImageLoader.toIntImage(ImageLoader.load(strings[3]));
        final int width = textureImage.getWidth();
        final int height = textureImage.getHeight();
        final int outSize = context.globalSizeFor(kernel, width * height);
        final int minParamCount = 2;
        final int paramCount = 1 + minParamCount * 6;
        float[] params = new float[16];
        params[0] = params[5] = params[10] = params[15] = 1.0f;

        ClBuffer outputBuffer = null;
        ClBuffer textureBuffer = null;
        ClBuffer paramBuffer = null;
        ClBuffer matrixBuffer = null;
        ClBuffer resultBuffer = null;

        try {
            outputBuffer = context.createFloatBuffer(outSize, ClDataType.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            textureBuffer = context.createBuffer(outSize, ClDataType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            paramBuffer = context.createByteBuffer(paramCount, ClDataType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            matrixBuffer = context.createFloatBuffer(params.length, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            resultBuffer = context.createRawBuffer(outSize, 4 * 7, CLMemory.Mem.READ_WRITE);

            textureBuffer.putInts(((DataBufferInt) textureImage.getRaster().getDataBuffer()).getData());
        } catch (Exception ex) {
            Log.logger.error(strings[32] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            context.reset();
            return -4;
        }

        try {
            ByteBuffer bb = (ByteBuffer) paramBuffer.getBuffer();
            bb.rewind();
            bb.putInt(minParamCount);
            bb.putInt(0x0d50);
            bb.putInt(4);
            bb.putFloat(2.0f);
            bb.putFloat(0);

            bb.putFloat(0);
            bb.putFloat(1.5f);

            bb.putInt(0x0d50);
            bb.putInt(4);
            bb.putFloat(0);
            bb.putFloat(0);

            bb.putFloat(0.5f);
            bb.putFloat(0.4999f);
            bb.rewind();
        } catch (Exception ex) {
            Log.logger.error(strings[67] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            return -1;
        }

        try {
            matrixBuffer.putFloats(params);

            kernel.resetArgs();
            kernel.putBufferArg(outputBuffer)
                    .putBufferArg(textureBuffer)
                    .putBufferArg(paramBuffer)
                    .putBufferArg(resultBuffer)
                    .putBufferArg(matrixBuffer)
                    .putIntArg(width)
                    .putIntArg(height);
        } catch (Exception ex) {
            Log.logger.error(strings[63] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            return -1;
        }

        context.writeBuffer(textureBuffer, false);
        context.writeBuffer(matrixBuffer, false);
        context.writeBuffer(paramBuffer, false);

        final int doublePrecision = (inputPaths.equals(strings[46]) ? 2 : 1);

        long start = System.currentTimeMillis();

        try {
            kernel.enqueue(0, outSize, 0);
        } catch (Exception ex) {
            Log.logger.error(strings[44] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            return -1;
        }

        long elapsed = System.currentTimeMillis() - start;
        System.out.println(strings[74] + elapsed + strings[71]);

        context.readBuffer(outputBuffer, true);
        BufferedImage generatedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer data = (FloatBuffer) outputBuffer.getBuffer();

        for (int i = 0; i < width * height; i++) {
            float val = data.get(i);
            int x = i / width;
            int y = i % width;
            if (val == 0)
                generatedImage.setRGB(y, x, Color.BLACK.getRGB());
            else if (val == Float.POSITIVE_INFINITY)
                generatedImage.setRGB(y, x, Color.CYAN.getRGB());
            else if (val == Float.NEGATIVE_INFINITY)
                generatedImage.setRGB(y, x, Color.RED.getRGB());
            else if (val > 0)
                generatedImage.setRGB(y, x, Color.GREEN.getRGB());
            else if (val < 0)
                generatedImage.setRGB(y, x, Color.YELLOW.getRGB());
            else if (Float.isNaN(val))
                generatedImage.setRGB(y, x, Color.GRAY.getRGB());
            else
                generatedImage.setRGB(y, x, Color.WHITE.getRGB());
        }

        context.releaseBuffer(outputBuffer);
        context.releaseBuffer(textureBuffer);
        context.releaseBuffer(paramBuffer);
        context.releaseBuffer(matrixBuffer);
        context.releaseBuffer(resultBuffer);

        Path outputDir = PathUtil.get(strings[58]);
        ImageLoader.write(generatedImage, outputDir.resolve(strings[29] + doublePrecision + ImageFormat.PNG.extension()), ImageFormat.PNG);
        return elapsed;
    }

    public static long benchmarkReduce(String inputPaths) {
        int dataSize = 16777216;

        ClKernel kernel = context.getKernel(strings[61]);
        ClKernel kernel_2 = context.getKernel(strings[47]);
        context.getKernel(strings[45]);

        int globalWorkSize = context.globalSizeFor(kernel, dataSize);

        CLProgram program = context.getProgram();

        if (program == null) {
            context.clearOptions();
            context.addOption(strings[13]);
            context.addFlag(strings[65]);
            context.define(strings[23], "");
            program = context.buildProgram(strings[28]);

            if (program == null) {
                Log.logger.error(strings[33]);
                return -1;
            }
        }

        ClBuffer buffer0 = null;
        ClBuffer buffer1 = null;

        final long start = System.currentTimeMillis();

        try {
            buffer0 = context.createBuffer(globalWorkSize, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            buffer1 = context.createBuffer(globalWorkSize, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ex) {
            Log.logger.error(strings[72] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            context.reset();
            return -4;
        }

        for (int k = 0; k < 4; k++) {
            System.out.printf(strings[77], k);
            IntBuffer ib = (IntBuffer) buffer0.getBuffer();
            ib.rewind();

            for (int i = 0; i < globalWorkSize; i++) {
                ib.put(i, 0);
            }
            try {
                kernel.resetArgs();
                kernel.setIntArg(0, 1);
                kernel.setBufferArg(1, buffer0);

                kernel_2.resetArgs();
                kernel_2.setIntArg(0, 2);
                kernel_2.setBufferArg(1, buffer0);
            } catch (Exception ex) {
                Log.logger.error(strings[22] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
                return -3;
            }

            context.writeBuffer(buffer0, false);
            if (globalWorkSize % context.maxWorkGroupSize() != 0) {
                Log.logger.error(strings[51]);
                context.release();
                return -4;
            }

            try {
                kernel.enqueue(0, globalWorkSize, 0);
                kernel_2.enqueue(0, globalWorkSize, 0);
                kernel.resetArgs();
                kernel.setIntArg(0, 1);
                kernel.setBufferArg(1, buffer1);

                kernel.enqueue(0, globalWorkSize, 0);
                context.readBuffer(buffer0, true);
            } catch (Exception ex) {
                Log.logger.error(strings[30] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
                return -3;
            }
        }

        context.releaseBuffer(buffer1);
        context.releaseBuffer(buffer0);

        context.reset();

        return System.currentTimeMillis() - start;
    }

    public static long benchmarkHistogram(String inputPaths) {
        int dataNm = 1 * 2 * 1024;

        ClKernel kernel = context.getKernel(strings[64]);
        ClKernel kernel2 = context.getKernel(strings[39]);

        int nElements = context.globalSizeFor(kernel, dataNm);
        int localWorkSize = context.maxWorkGroupSize() / 4;
        int outSize = nElements / localWorkSize;

        CLCommandQueue queue = context.getQueue();

        if (context.getProgram() == null) {
            context.clearOptions();
            context.addOption(strings[50]);
            context.addFlag(strings[69]);
            context.define(strings[70], "");
            CLProgram program = context.buildProgram(strings[0]);

            if (program == null) {
                Log.logger.error(strings[76]);
                return -2;
            }
        }

        ClBuffer input1Buffer = null;
        ClBuffer outputBuffer = null;

        try {
            input1Buffer = context.createBuffer(nElements, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            outputBuffer = context.createBuffer(outSize, ClDataType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception ex) {
            Log.logger.error(strings[43] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            context.reset();
            return -4;
        }

        try {
            kernel.resetArgs();
            kernel.putIntArg(1).putBufferArg(input1Buffer);

            kernel2.resetArgs();
            kernel2.putBufferArg(input1Buffer)
                    .putBufferArg(outputBuffer)
                    .putLocalArg(localWorkSize);
        } catch (Exception ex) {
            Log.logger.error(strings[73] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            return -3;
        }

        long start = System.currentTimeMillis();

        try {
            context.writeBuffer(input1Buffer, true);
            kernel.enqueue(0, nElements, localWorkSize);
            kernel2.enqueue(0, nElements, localWorkSize);
        } catch (Exception ex) {
            Log.logger.error(strings[26] + ex.getMessage() + "\n" + Log.stackTraceOf(ex));
            return -4;
        }

        queue.finish();

        long elapsed = System.currentTimeMillis() - start;

        context.readBuffer(outputBuffer, true);
        int sum = 0;
        IntBuffer outputData = (IntBuffer) outputBuffer.getBuffer();
        outputData.rewind();

        for (int i = 0; i < outSize; i++) {
            int temp = outputData.get(i);
            System.out.printf(strings[10], temp);
            sum += temp;
        }

        System.out.printf(strings[8], sum);

        context.reset();

        System.out.println(strings[40] + elapsed + strings[35]);

        return elapsed;
    }

    public static byte[] floatToBytes(float f) {
        int intBits = Float.floatToIntBits(f);
        byte[] result = new byte[4];
        result[0] = (byte) (intBits >> 24);
        result[1] = (byte) (intBits >> 16);
        result[2] = (byte) (intBits >> 8);
        result[3] = (byte) intBits;
        return result;
    }


}
