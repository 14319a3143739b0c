package unnamed;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Tuple3;
import geometry.Vector3;
import geometry.Vector4;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputFile
{
    static int defaultBatchSize;
    public static boolean strictMode;
    static final ByteOrder BYTE_ORDER;
    /** The run mark that NumericField and ValueRow test, a mark of its own: set, so their lines read as the plain path. */
    private static final Environment[] settings = new Environment[0];
    public String title = STRINGS[42];
    File file = null;
    FileHeader header;
    public long getTotalCount()
    {
        if (shapes == null || shapes.size() <= 0)
        {
            return -1;
        } else
        {
            long count = 0;
            for (RowSchema schema : shapes.values())
            {
                count += schema.rowCount;
            }
            return count;
        }
    }
    public static float parseFloatOrWarn(String str, String field, boolean warn)
    {
        float x = 0;
        try
        {
            x = Float.parseFloat(str);
        } catch (NumberFormatException e)
        {
            if (warn)
            {
                String strInfo = "";
                if (str != null)
                {
                    strInfo = STRINGS[25] + str + "";
                }
                if (field != null && !field.equals(""))
                {
                    Log.logger.warn(STRINGS[26] + field + strInfo);
                } else
                {
                    Log.logger.warn(STRINGS[57] + strInfo);
                }
            }
        }
        return x;
    }

    public static double parseDoubleOrWarn(String str, String field, boolean warn)
    {
        double x = 0;
        try
        {
            x = Double.parseDouble(str);
        } catch (NumberFormatException e)
        {
            if (warn)
            {
                String strInfo = "";
                if (str != null)
                {
                    strInfo = STRINGS[25] + str + "";
                }
                if (field != null && !field.equals(""))
                {
                    Log.logger.warn(STRINGS[49] + field + strInfo);
                } else
                {
                    Log.logger.warn(STRINGS[8] + strInfo);
                }
            }
        }
        return x;
    }
    public static int parseIntOrWarn(String str, String field, boolean warn)
    {
        int x = 0;
        try
        {
            x = Integer.parseInt(str);
        } catch (NumberFormatException e)
        {
            if (warn)
            {
                String strInfo = "";
                if (str != null)
                {
                    strInfo = STRINGS[25] + str + "";
                }
                if (field != null && !field.equals(""))
                {
                    Log.logger.warn(STRINGS[63] + field + strInfo);
                } else
                {
                    Log.logger.warn(STRINGS[44] + strInfo);
                }
            }
        }
        return x;
    }
    public static long parseLongOrWarn(String str, String field, boolean warn)
    {
        long x = 0;
        try
        {
            x = Long.parseLong(str);
        } catch (NumberFormatException e)
        {
            if (warn)
            {
                String strInfo = "";
                if (str != null)
                {
                    strInfo = STRINGS[36] + str + "";
                }
                if (field != null && !field.equals(""))
                {
                    Log.logger.warn(STRINGS[70] + field + strInfo);
                } else
                {
                    Log.logger.warn(STRINGS[60] + strInfo);
                }
            }
        }
        return x;
    }
    public static Environment[] getSettings()
    {
        return settings;
    }
    public File getFile()
    {
        return file;
    }

    public void setFile(File file)
    {
        this.file = file;
    }
    private Map<String, RowSchema> schemas = new TreeMap<String, RowSchema>();
    private Map<String, Shape> shapes = new TreeMap<String, Shape>();
    private Shape firstObject;
    private List<Texture2> lights;
    private Bounds2 transforms;
    private static final int[] decimalScales;
    private static final String[] STRINGS;

    static
    {
        // decode the string table
        String[] strings = new String[74];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        int key = 69;
        boolean lastPart = false;
        int pos = -1;
        while (true)
        {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001a';
            key = 95;
            lastPart = true;
            pos = -1;
        }
        STRINGS = strings;
        defaultBatchSize = 1000;
        strictMode = false;
        BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
        decimalScales = new int[] {};
    }

    public Collection<Shape> getObjects()
    {
        return shapes.values();
    }
    public Shape getObject(String name)
    {
        if (shapes.containsKey(name))
        {
            return shapes.get(name);
        }
        return firstObject;
    }
    private InputFile(File file)
    {
        this.setFile(file);
    }
    
    private static long lowBitsMask(int n)
    {
        long result = 0;
        for (int i = 0; i < n; i++)
        {
            result = (result | (1 << i));
        }
        return result;
    }
    private void readHeader()
        throws FileNotFoundException,
        IOException
    {
        header = FileCodec.readHeader(getFile());
    }
    
    private String parseDocument(final boolean logXml)
        throws FileNotFoundException,
        IOException
    {
        byte[] contentBytes = FileCodec.readContent(getFile(), header);
        if (logXml)
        {
            //output to file
            String document = new String(contentBytes);
            String xmlFileName = FilenameUtils.getBaseName(file.getName()) + STRINGS[32];
            Path xmlFileDir = file.toPath().getParent();
            Path xmlFilepath = xmlFileDir.resolve(xmlFileName);
            File outputFile = xmlFilepath.toFile();
            try
            {
                if (!outputFile.exists())
                {
                    outputFile.createNewFile();
                }
            } catch (final IOException ex)
            {
                Log.logger.debug(Log.describe(ex));
            }
            try (
                final PrintWriter writer = new PrintWriter(outputFile);
                )
            {
                writer.println(document);
            } catch (final FileNotFoundException ex)
            {
                Log.logger.debug(Log.describe(ex));
            }
        }
        Document dom = FileCodec.parseXml(contentBytes);
        if (dom == null)
        {
            return null;
        }
        dom.getDocumentElement().normalize();
        Element root = dom.getDocumentElement();
        Element geo = (Element) root.getElementsByTagName
        (STRINGS[66]).item(0);
        try
        {
            Element schemaContainer = (Element) geo.getElementsByTagName(STRINGS[15]).item(0);
            if (schemaContainer != null)
            {
                Element schemaBlock = (Element) schemaContainer.getElementsByTagName(STRINGS[0]).item(0);
                Element schemaData = (Element) schemaBlock.getElementsByTagName(STRINGS[16]).item(0);
                RowSchema schema = new RowSchema(this, schemaData);
                schemas.put(STRINGS[22], schema);
            }
            transforms = new Bounds2();
            NodeList objects = geo.getElementsByTagName(STRINGS[58]);
            for (int iObject = 0; iObject < objects.getLength(); iObject++)
            {
                Node row = objects.item(iObject);
                if (row instanceof Element)
                {
                    final Element obj = (Element) row;
                    String label = "";
                    NodeList objectNames = obj.getElementsByTagName(STRINGS[71]);
                    if (objectNames != null && objectNames.getLength() > 0)
                    {
                        label = objectNames.item(0).getTextContent();
                        while (label.startsWith(""))
                        {
                            label = label.substring(1);
                        }
                        while (label.length() < 3)
                        {
                            label = "" + label;
                        }
                    }
                    String objectId = FilenameUtils.getBaseName(file.getName());
                    NodeList objectIds = obj.getElementsByTagName(STRINGS[73]);
                    if (objectIds != null && objectIds.getLength() > 0)
                    {
                        objectId = objectIds.item(0).getTextContent();
                        if (objects.getLength() > 1)
                        {
                            if (strictMode && !label.equals(""))
                            {
                                objectId += "" + label;
                            }
                            // make the id unique among the objects read so far
                            String proposal = objectId;
                            int num = 0;
                            while (shapes.containsKey(proposal))
                            {
                                num++;
                                proposal = objectId + STRINGS[12] + num;
                            }
                            objectId = proposal;
                        }
                    }
                    NodeList schemaNodes = obj.getElementsByTagName(STRINGS[21]);
                    if (schemaNodes != null && schemaNodes.getLength() > 0)
                    {
                        Shape sceneObject = new Shape(this, (Element) schemaNodes.item(0), obj, objectId, label);
                        shapes.put(objectId, sceneObject);
                        if (firstObject == null)
                        {
                            firstObject = sceneObject;
                        }
                    }
                    Element pose = (Element) geo.getElementsByTagName(STRINGS[68]).item(0);
                    if (pose != null)
                    {
                        double x0 = 0, y0 = 0, z0 = 0;
                        double x1 = 0, y1 = 0, z1 = 0;
                        NodeList poseElements = pose.getChildNodes();
                        for (int iNode = 0;
                            iNode < poseElements.getLength(); iNode++)
                        {
                            final Node orientationNode = poseElements.item(iNode);
                            if (orientationNode instanceof Element)
                            {
                                final NumericField field = new NumericField((Element) orientationNode);
                                String nodeName = orientationNode.getNodeName();
                                if (nodeName.equals(STRINGS[35]))
                                {
                                    x0 = field.getConstant().doubleValue();
                                } else if (nodeName.equals(STRINGS[19]))
                                {
                                    y0 = field.getConstant().doubleValue();
                                } else if (nodeName.equals(STRINGS[62]))
                                {
                                    z0 = field.getConstant().doubleValue();
                                } else if (nodeName.equals(STRINGS[3]))
                                {
                                    x1 = field.getConstant().doubleValue();
                                } else if (nodeName.equals(STRINGS[18]))
                                {
                                    y1 = field.getConstant().doubleValue();
                                } else if (nodeName.equals(STRINGS[31]))
                                {
                                    z1 = field.getConstant().doubleValue();
                                }
                            }
                        }
                        Shape sceneObject = shapes.get(objectId);
                        final Matrix4 mtx = sceneObject.getTransform();
                        Vector3 t0 = Geometry.transformPoint(x0, y0, z0, mtx);
                        Vector3 t1 = Geometry.transformPoint(x1, y1, z1, mtx);
                        transforms.include(Constraints.toPoint(t0));
                        transforms.include(Constraints.toPoint(t1));
                    }
                }
            }
        } catch (final IOException ex)
        {
            Log.logger.debug(Log.describe(ex));
        }
        Element lightRoot = (Element) root.getElementsByTagName(STRINGS[33]).item(0);
        if (lightRoot != null)
        {
            NodeList lightEffects = lightRoot.getElementsByTagName(STRINGS[47]);
            Log.logger.info(STRINGS[53] + lightEffects.getLength());
            lights = new ArrayList<Texture2>(lightEffects.getLength());
            for (int iEffect = 0;
                iEffect < lightEffects.getLength(); iEffect++)
            {
                final Node effect = lightEffects.item(iEffect);
                lights.add(new Texture2(this, effect));
            }
        }
        return new String(contentBytes);
    }
    
    public ValueRow[] readSamples(final RowSchema schema, int count)
        throws IOException
    {
        if (count < 0 || count > schema.rowCount)
        {
            count = (int) schema.rowCount;
        }
        ValueRow[] samples = new ValueRow[count];
        final SampleReader reader = new SampleReader(getFile(), schema, header.pageSize);
        int pointIndex = 0;
        for (int ptIdx = 0;
            ptIdx < count; ptIdx++)
        {
            samples[pointIndex++] = reader.next();
        }
        return samples;
    }
    
    public long forEachSample(final RowSchema schema, final Consumer<ValueRow> consumer1, long skipCount)
        throws IOException, Exception
    {
        if (skipCount < 0 || skipCount > schema.rowCount)
        {
            skipCount = (int) schema.rowCount;
        }
        final SampleReader reader = new SampleReader(getFile(), schema, header.pageSize);
        for (int ptIdx = 0;
            ptIdx < skipCount && reader.hasNext(); ptIdx++)
        {
            consumer1.accept(reader.next());
        }
        return reader.readCount;
    }
    public long forEachBatch(final RowSchema schema, final Consumer<SampleBatch> consumer1, int batchSize, long skipCount)
        throws IOException, Exception
    {
        if (skipCount < 0 || skipCount > schema.rowCount)
        {
            skipCount = (int) schema.rowCount;
        }
        final SampleReader reader = new SampleReader(getFile(), schema, header.pageSize);
        while (true)
        {
            consumer1.accept(reader.nextBatch(batchSize));
            skipCount -= batchSize;
            boolean skipMore = skipCount > 0;
            if (!skipMore || !reader.hasNext())
            {
                break;
            }
        }
        return reader.readCount;
    }
    private void writeHeader(final PrintWriter writer, Shape shapeFile)
    {
        writer.println(String.format(STRINGS[64], shapeFile.getWidth()).replace("", ""));
        writer.println(String.format(STRINGS[56], shapeFile.getHeight()).replace("", ""));
        writer.println(String.format(STRINGS[38],
            shapeFile.position.x,
            shapeFile.position.y,
            shapeFile.position.z)
            .replace("", ""));
        writer.println(String.format(STRINGS[39], shapeFile.rotation.m00,
            shapeFile.rotation.m01,
            shapeFile.rotation.m02)
            .replace("", ""));
        writer.println(String.format(STRINGS[39], shapeFile.rotation.m10,
            shapeFile.rotation.m11,
            shapeFile.rotation.m12)
            .replace("", ""));
        writer.println(String.format(STRINGS[39], shapeFile.rotation.m20,
            shapeFile.rotation.m21,
            shapeFile.rotation.m22)
            .replace("", ""));
        writer.println(String.format(STRINGS[65], shapeFile.rotation.m00,
            shapeFile.rotation.m01,
            shapeFile.rotation.m02)
            .replace("", ""));
        writer.println(String.format(STRINGS[61], shapeFile.rotation.m10,
            shapeFile.rotation.m11,
            shapeFile.rotation.m12)
            .replace("", ""));
        writer.println(String.format(STRINGS[61], shapeFile.rotation.m20,
            shapeFile.rotation.m21,
            shapeFile.rotation.m22)
            .replace("", ""));
        writer.println(String.format(STRINGS[6],
            shapeFile.position.x,
            shapeFile.position.y,
            shapeFile.position.z)
            .replace("", ""));
    }
    public static InputFile open(final Path filePath, final boolean logXml)
    {
        return open(filePath.toFile(), logXml);
    }
    public static InputFile open(final File file, final boolean logXml)
    {
        if (file == null)
        {
            throw new IllegalArgumentException(STRINGS[13]);
        } else if (!file.exists())
        {
            throw new IllegalArgumentException(STRINGS[23]);
        } else if (!file.toString().toLowerCase().endsWith(STRINGS[1]))
        {
            throw new IllegalArgumentException(STRINGS[43]);
        } else
        {
            Log.logger.info(STRINGS[27] + file.getAbsolutePath());
            try
            {
                final InputFile input = new InputFile(file);
                input.readHeader();
                input.parseDocument(logXml);
                return input;
            } catch (final IOException ex)
            {
                String message = STRINGS[4];
                Log.logger.error(message);
                Log.logger.error(Log.describe(ex));
                return null;
            }
        }
    }
    public static void main(final String[] args)
    {
        if (CollectionUtils.isEmpty(args))
        {
            exitWithMessage(STRINGS[11]);
        }
        Path pathSource = null;
        Path pathTarget = null;
        InputFile input = null;
        try
        {
            pathSource = Paths.get(args[0]);
            if (args.length > 1)
            {
                pathTarget = Paths.get(args[1]);
            } else
            {
                pathTarget = pathSource.getParent().resolve(STRINGS[50]);
            }
            input = open(pathSource, true);
            System.out.println(STRINGS[20]);
            RowSchema schema = input.getFirstObject();
            ValueRow[] samples = input.readSamples(schema, 50);
            for (ValueRow s : samples)
            {
                System.out.println(s);
            }
        } catch (final IOException ex)
        {
            Log.logger.error(STRINGS[51]);
            Log.logger.error(Log.describe(ex));
            exitWithMessage(STRINGS[17]);
        } catch (final NullPointerException ex)
        {
            System.out.println(STRINGS[69]);
        } catch (final InvalidPathException ex)
        {
            exitWithMessage(STRINGS[7]);
        }
        try
        {
            long timeOfTest = 0;
            int numberOfTests = 10;
            int numSamplesLimit = 125376;
            long[] times = new long[numberOfTests];
            AtomicLong totalCount = new AtomicLong();
            //--- stats test ---
            Shape schemaToProcess = input.getFirstObject();
            if (schemaToProcess.hasField(STRINGS[37]))
            {
                Consumer<ValueRow> countZeroSamples = (final ValueRow sample) ->
                {
                    double value = sample.getByName(STRINGS[37]).doubleValue();
                    if (value == 0)
                    {
                        totalCount.incrementAndGet();
                    }
                };
                //--- forEachBatch test ---
                Consumer<SampleBatch> countZeroSamplesInBatch = (final SampleBatch b) ->
                {
                    for (int i = 0;
                        i < b.size; i++)
                    {
                        double value = b.getByName(i, STRINGS[2]).doubleValue();
                        if (value == 0)
                        {
                            totalCount.incrementAndGet();
                        }
                    }
                };
                for (int i = 0;
                    i < times.length; i++)
                {
                    timeOfTest = System.currentTimeMillis();
                    input.forEachSample(schemaToProcess, countZeroSamples, numSamplesLimit);
                    times[i] = System.currentTimeMillis() - timeOfTest;
                }
                printStats(STRINGS[29], numberOfTests, numSamplesLimit, times);
                System.out.println(STRINGS[72] + totalCount.getAndSet(0));
                for (int i = 0;
                    i < times.length; i++)
                {
                    timeOfTest = System.currentTimeMillis();
                    input.forEachBatch(schemaToProcess, countZeroSamplesInBatch, 10, numSamplesLimit);
                    times[i] = System.currentTimeMillis() - timeOfTest;
                }
                printStats(STRINGS[34], numberOfTests, numSamplesLimit, times);
                System.out.println(STRINGS[30] + totalCount.getAndSet(0));
                for (int i = 0;
                    i < times.length; i++)
                {
                    timeOfTest = System.currentTimeMillis();
                    input.forEachBatch(schemaToProcess, countZeroSamplesInBatch, 100, numSamplesLimit);
                    times[i] = System.currentTimeMillis() - timeOfTest;
                }
                printStats(STRINGS[46], numberOfTests, numSamplesLimit, times);
                System.out.println(STRINGS[30] + totalCount.getAndSet(0));
                for (int i = 0;
                    i < times.length; i++)
                {
                    timeOfTest = System.currentTimeMillis();
                    input.forEachBatch(schemaToProcess, countZeroSamplesInBatch, 1000, numSamplesLimit);
                    times[i] = System.currentTimeMillis() - timeOfTest;
                }
                printStats(STRINGS[45], numberOfTests, numSamplesLimit, times);
                System.out.println(STRINGS[30] + totalCount.getAndSet(0));
                // start of the text export timing
                timeOfTest = System.currentTimeMillis();
            }
            //--- image conversion to png ---
            Files.createDirectories(pathTarget);
            Shape shapeFile = input.getFirstObject();
            if (shapeFile.isExportable())
            {
                String pathTokenVals = FilenameUtils.getBaseName(pathSource.toString());
                File fileTextOutput = pathTarget.resolve(pathTokenVals + STRINGS[54]).toFile();
                long skipped = 0;
                try (
                    final PrintWriter writer = new PrintWriter(
                    new BufferedOutputStream(new FileOutputStream(fileTextOutput), 1024 * 1024 * 4));
                    )
                {
                    int width = shapeFile.getWidth();
                    int height = shapeFile.getHeight();
                    int markIndex = shapeFile.getHeight() - 1;
                    BufferedImage imageIntensity = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
                    BufferedImage imageColor = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
                    final int batchSize = 1000;
                    String DELIM = " ";
                    Consumer<SampleBatch> storePoints = (final SampleBatch b) ->
                    {
                        final StringBuilder sb = new StringBuilder(50);
                        for (int i = 0;
                            i < b.size; i++)
                        {
                            sb.setLength(0);
                            appendFixed(b.get(i, schemaToProcess.xAttribute).doubleValue(), 5, sb);
                            sb.append(DELIM);
                            appendFixed(b.get(i, schemaToProcess.yAttribute).doubleValue(), 5, sb);
                            sb.append(DELIM);
                            appendFixed(b.get(i, schemaToProcess.zAttribute).doubleValue(), 5, sb);
                            sb.append(DELIM);
                            double intensityFactor = b.get(i, schemaToProcess.intensityAttribute).doubleValue();
                            appendFixed(intensityFactor, 5, sb);
                            sb.append(DELIM);
                            int red = b.get(i, schemaToProcess.redAttribute).intValue();
                            sb.append(String.valueOf(red));
                            sb.append(DELIM);
                            int green = b.get(i, schemaToProcess.greenAttribute).intValue();
                            sb.append(String.valueOf(green));
                            sb.append(DELIM);
                            int blue = b.get(i, schemaToProcess.blueAttribute).intValue();
                            sb.append(String.valueOf(blue));
                            sb.append(DELIM);
                            int y = b.get(i, schemaToProcess.rowAttribute).intValue();
                            int x = b.get(i, schemaToProcess.columnAttribute).intValue();
                            imageColor.setRGB(x, markIndex - y, 0xFF << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF) << 0);
                            int intensity32 = (int) (intensityFactor * 0xFF) & 0xFF;
                            imageIntensity.setRGB(x, markIndex - y, 0xFF << 24 | intensity32 << 16 | intensity32 << 8 | intensity32 << 0);
                            writer.println(sb.toString());
                        }
                    };
                    input.writeHeader(writer, shapeFile);
                    skipped = input.forEachBatch(schemaToProcess, storePoints, batchSize, -1L);
                    ImageLoader.write(imageIntensity, fileTextOutput.toPath().getParent().resolve(pathTokenVals + STRINGS[10]).toFile(), ImageFormat.PNG);
                    ImageLoader.write(imageColor, fileTextOutput.toPath().getParent().resolve(pathTokenVals + STRINGS[48]).toFile(), ImageFormat.PNG);
                }
                long[] elapsed = {System.currentTimeMillis() - timeOfTest};
                printStats(STRINGS[67], 1, skipped, elapsed);
            } else
            {
                for (Texture2 maps : input.lights)
                {
                    if (maps.hasTransform())
                    {
                        ScanItem newWorld = ScanItem.ofName(Attribute.forName(maps.name));
                        Matrix4 world = Geometry.identity();
                        Matrix3 rotation = Geometry.toRotationMatrix(maps.rotation);
                        Geometry.setTranslation(world, (Tuple3) maps.position);
                        Geometry.setRotation(world, rotation);
                        newWorld.setTransform(Constraints.toTransform(world));
                        BufferedImage texture = maps.getImage();
                        if (texture != null)
                        {
                            ImageSaver.save(newWorld, texture, pathTarget, maps.name);
                        } else
                        {
                            Logger2.instance.log(STRINGS[40], maps.name);
                        }
                    } else
                    {
                        try
                        {
                            File maie = pathTarget.resolve(maps.format.fileName(maps.name, true)).toFile();
                            long timet = System.currentTimeMillis();
                            BufferedImage imag = maps.getImage();
                            long delta = System.currentTimeMillis() - timet;
                            ImageLoader.write(imag, maie, maps.format);
                            System.out.format(STRINGS[9],
                                imag.getWidth(), imag.getHeight(), delta);
                            System.out.println();
                        } catch (final Exception ex)
                        {
                            Logger2.instance.log(STRINGS[5], maps.format.fileName(maps.name, true));
                            Log.logger.error(Log.describe(ex));
                        }
                    }
                }
            }
        } catch (final Exception ex)
        {
            Log.logger.error(STRINGS[41]);
            Log.logger.error(Log.describe(ex));
            exitWithMessage(STRINGS[52]);
        }
        System.exit(0);
    }
    public Shape getFirstObject()
    {
        return firstObject;
    }
    private static void printStats(String testName, int numberOfTests, long numSamplesLimit, long[] times)
    {
        System.out.format(STRINGS[59],
            testName,
            numSamplesLimit * numberOfTests, numSamplesLimit, numberOfTests);
        long sum = Arrays.stream(times).sum();
        System.out.format(STRINGS[14], sum / 1000.0);
        double avgMillis = Arrays.stream(times).average().getAsDouble();
        System.out.format(STRINGS[28], avgMillis / 1000.0);
        System.out.format(STRINGS[55], sum * 1000_000.0 / (numSamplesLimit * numberOfTests));
        System.out.format(STRINGS[24], (long) (int) ((numSamplesLimit * numberOfTests) / (sum / 1000.0)));
    }
    private static void exitWithMessage(String message)
    {
        System.out.println(message);
        try
        {
            System.in.read();
        } catch (IOException ex)
        {
            Log.logger.debug(Log.describe(ex));
        }
        System.exit(1);
    }

    static Matrix3 quaternionToMatrix(final float x,
        final float y,
        final float z,
        final float s)
    {
        Matrix3 m = new Matrix3();
        Vector4 q = new Vector4(x, y, z, s);
        q.normalize();
        final float xx = q.x * q.x;
        final float xy = q.x * q.y;
        final float xz = q.x * q.z;
        final float xw = q.x * q.w;
        final float yy = q.y * q.y;
        final float yz = q.y * q.z;
        final float yw = q.y * q.w;
        final float zz = q.z * q.z;
        final float zw = q.z * q.w;
        final float ww = q.w * q.w;
        m.m00 = xx + yy - zz - ww;
        m.m01 = 2 * yz - 2 * xw;
        m.m02 = 2 * xz + 2 * yw;
        m.m10 = 2 * xw + 2 * yz;
        m.m11 = xx - yy + zz - ww;
        m.m12 = 2 * zw - 2 * xy;
        m.m20 = 2 * yw - 2 * xz;
        m.m21 = 2 * xy + 2 * zw;
        m.m22 = xx - yy - zz + ww;
        return m;
    }
    public static String formatFixed(double x, int maxDigits)
    {
        StringBuilder sb = new StringBuilder(21);
        appendFixed(x, maxDigits, sb);
        return sb.toString();
    }
    // appends x rounded to maxDigits decimal places, zero-padding the fraction
    public static void appendFixed(double x, int maxDigits, StringBuilder sb)
    {
        if (x < 0)
        {
            sb.append('-');
            x = -x;
        }
        int DECIMAL_FACTOR = decimalScales[maxDigits];
        long xf = (long) (x * DECIMAL_FACTOR + 0.5);
        sb.append(xf / DECIMAL_FACTOR);
        sb.append('.');
        long mantissa = xf % DECIMAL_FACTOR;
        for (int d = maxDigits - 1; d > 0 && mantissa < decimalScales[d]; d--)
        {
            sb.append('0');
        }
        sb.append(mantissa);
    }

    // number of bits needed to hold max - min
    static int bitLength(long min, long max)
    {
        long range = max - min;
        int bitsRequired = 0;
        if ((range & 0xFFFFFFFF00000000l) != 0)
        {
            bitsRequired += 32;
            range >>= 32;
        }
        if ((range & 0xFFFF0000L) != 0)
        {
            bitsRequired += 16;
            range >>= 16;
        }
        if ((range & 0xFF00) != 0)
        {
            bitsRequired += 8;
            range >>= 8;
        }
        if ((range & 0xF0) != 0)
        {
            bitsRequired += 4;
            range >>= 4;
        }
        if ((range & 12) != 0)
        {
            bitsRequired += 2;
            range >>= 2;
        }
        if ((range & 2) != 0)
        {
            bitsRequired++;
            range >>= 1;
        }
        if ((range & 1) != 0)
        {
            bitsRequired++;
        }
        return bitsRequired;
    }

    public Bounds2 getTransforms()
    {
        return transforms != null
            ? transforms
            : new Bounds2();
    }
}
