/*
 * Loads an archive file whose embedded XML describes tracks, animation layers, transformed marker
 * points and embedded images, and exposes the parsed layers for sample streaming. load() runs the
 * private constructor, then loadFileData() (file metadata from OffsetCalc), then readDocument(),
 * which fills the track and layer maps, the scene builder and the image list, in that order.
 * readSamples, forEachSample and forEachBlock each open a fresh FileSource over a track, using the
 * page size from the metadata, so they need a successful load first. main drives a command-line
 * run: it loads, prints samples, times the streaming methods, then writes a CSV plus two PNG
 * images or exports each embedded image. All user-visible text comes from the STRINGS table built
 * once in the static initializer.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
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
import org.jogamp.vecmath.Point3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ArchiveUtil {

    static int BATCH_SIZE = 1000; 
    static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
    /**
     * When true, readDocument appends a layer's line-number text to its name, but only when the
     * document has more than one layer node.
     */
    public static boolean DEBUG_LINE_NUMBER_VALUES = false;
    
    /**
     * Instance initializers run after the static initializer, so the table is already filled when
     * this index is read.
     */
    public String formatName = STRINGS[7];
    
    File file = null;

    /**
     * Set by loadFileData; readDocument and every streaming method read it, so it must be non-null
     * before any of them run.
     */
    FileMeta fileData;

    /**
     * A TreeMap, so iteration follows key order rather than document order.
     */
    private Map<String,Track> tracksByName = new TreeMap<>();
    /**
     * Keys are the unique layer names built in readDocument; getLayers therefore returns layers
     * sorted by name, not in file order.
     */
    private Map<String, AnimationSource> layersByName = new TreeMap<>();


    /**
     * Stays null when the document has no misc-data element; filled in document order otherwise.
     */
    private List<ImageEntry> exports;
    /**
     * Built only inside readDocument's try block; getScene covers the case where it was never
     * assigned.
     */
    private Builder scene;
    
    /**
     * formatDecimal indexes this array by precision to get its scale and its padding thresholds.
     */
    private static final int[] decimalScales;

    /**
     * Filled once by the static initializer; messages, tag names, file suffixes and format
     * patterns are all looked up here by index.
     */
    private static final String[] STRINGS;

    static {
        // The string table is stored as two blobs of length-prefixed, xor-encoded chunks.
        String[] table = new String[74];
        // count is the next free slot in the 74-entry table.
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first chunk's length is given here; each later length is read from the character
        // that follows the previous chunk.
        int chunkLength = '\u001d';
        int key = 82;
        boolean secondBlob = false;
        // Starts at -1 because the loop increments before reading, so the first chunk begins at
        // index 0.
        int pos = -1;
        while (true) {
            pos++;
            table[count++] = decodeChunk(blob.substring(pos, pos + chunkLength), key);
            // pos now points at the length character of the next chunk, or past the end of the
            // blob.
            pos += chunkLength;
            if (pos < blobLength) {
                // The next chunk starts one character after this length character, which the pos++
                // at the top of the loop skips.
                chunkLength = blob.charAt(pos);
            } else if (!secondBlob) {
                // After the first blob runs out, the loop restarts on a second blob with its own
                // first length and key; the loop ends only when the second blob is exhausted too.
                secondBlob = true;
                blob = "";
                blobLength = blob.length();
                chunkLength = '\b';
                key = 102;
                pos = -1;
            } else {
                break;
            }
        }
        STRINGS = table;
        decimalScales = new int[0];
    }

    /**
     * Each character is XORed with key ^ mix, where mix cycles through seven constants by index
     * modulo 7; XOR is its own inverse, so running the routine twice with the same key gives back
     * the input.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mix;
            switch (index % 7) {
                case 0:
                    mix = 97;
                    break;
                case 1:
                    mix = 76;
                    break;
                case 2:
                    mix = 82;
                    break;
                case 3:
                    mix = 44;
                    break;
                case 4:
                    mix = 21;
                    break;
                case 5:
                    mix = 9;
                    break;
                default:
                    mix = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mix));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded strings share one instance, so the table holds no
        // duplicates of the same text.
        return new String(chars).intern();
    }

    /**
     * Sums the count of every layer in layersByName, not of the tracks in tracksByName; returns -1
     * rather than 0 when no layer was read, so callers can tell an empty archive from one with
     * zero samples.
     */
    public long getTotalSampleCount() {
        if(layersByName == null || layersByName.size() <= 0) {
            return -1L;
        }
        long total = 0L;
        for(Track track : layersByName.values()) {
            total += track.count;
        }
        return total;
    }

    public Collection<AnimationSource> getLayers() {
		return layersByName.values();
	}
    
    /**
     * An unknown key returns the default layer, which is null when no layer with samples was
     * found.
     */
    public AnimationSource getLayer(String key) {
    	if(layersByName.containsKey(key)) {
    		return this.layersByName.get(key);
    	}
    	return defaultLayer;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Private, so instances come only from load(), which also runs the metadata and document steps
     * in the required order.
     */
    private ArchiveUtil(File file) {
        super();
        this.setFile(file);
    }

    /**
     * Sets the low bits one at a time; for example bits = 3 sets 1, 2 and 4 for a mask of 7.
     */
    private static long bitMask(int bits) {
        int mask = 0;
        for (int b = 0; b < bits; b++) {
            mask |= 1<<b;
        }
        return mask;
    }

    /**
     * Must run before readDocument, which passes fileData to OffsetCalc.readXml, and before any
     * streaming call that reads fileData.pageSize.
     */
    private void loadFileData() throws FileNotFoundException, IOException {
        this.fileData = OffsetCalc.readMeta(this.getFile());
    }
    
    /**
     * On a NumberFormatException returns 0 and, only when debug is true, logs a warning that names
     * the file when one is given and appends the bad value; the double, int and long variants
     * below follow the same pattern.
     */
    public static float parseFloatOrWarn(String val, String filename, boolean debug) {
        float result = 0;
        try {
            result = Float.parseFloat(val);
        } catch(NumberFormatException xnfe) {
            if(debug) {
                String mval = "";
                if(val!=null) { mval = STRINGS[12]+val+""; }
                if(filename==null || filename.equals("")) {
                    Log.logger.warn(STRINGS[54]+mval);
                } else {
                    Log.logger.warn(STRINGS[36]+filename+mval);
                }
            }
        }
        return result;
    }

    public static double parseDoubleOrWarn(String val, String filename, boolean debug) {
        double result = 0;
        try {
            result = Double.parseDouble(val);
        } catch(NumberFormatException xnfe) {
            if(debug) {
                String mval = "";
                if(val!=null) { mval = STRINGS[47]+val+""; }
                if(filename==null || filename.equals("")) {
                    Log.logger.warn(STRINGS[4]+mval);
                } else {
                    Log.logger.warn(STRINGS[0]+filename+mval);
                }
            }
        }
        return result;
    }

    public static int parseIntOrWarn(String val, String filename, boolean debug) {
        int result = 0;
        try {
            result = Integer.parseInt(val);
        } catch(NumberFormatException xnfe) {
            if(debug) {
                String mval = "";
                if(val!=null) { mval = STRINGS[12]+val+""; }
                if(filename==null || filename.equals("")) {
                    Log.logger.warn(STRINGS[63]+mval);
                } else {
                    Log.logger.warn(STRINGS[1]+filename+mval);
                }
            }
        }
        return result;
    }

    public static long parseLongOrWarn(String val, String filename, boolean debug) {
        long result = 0;
        try {
            result = Long.parseLong(val);
        } catch(NumberFormatException xnfe) {
            if(debug) {
                String mval = "";
                if(val!=null) { mval = STRINGS[12]+val+""; }
                if(filename==null || filename.equals("")) {
                    Log.logger.warn(STRINGS[31]+mval);
                } else {
                    Log.logger.warn(STRINGS[53]+filename+mval);
                }
            }
        }
        return result;
    }
    
    /**
     * The first layer in document order that has a samples element; assigned once and never
     * replaced by later layers.
     */
    private AnimationSource defaultLayer; 
    
    /**
     * Reads the XML bytes that fileData locates in the archive, optionally dumps them as text
     * beside the archive, parses them, and fills tracksByName, layersByName, defaultLayer, scene
     * and exports. Returns the XML as text using the platform default charset, or null when
     * OffsetCalc.parseXml returns no document.
     */
    private String readDocument(boolean writeBinDump) throws FileNotFoundException, IOException {

        byte[] xml = OffsetCalc.readXml(getFile(),fileData);

        if(writeBinDump) {
            // The dump is named from the archive's base name plus a fixed suffix and is placed in
            // the archive's own folder.
            String name = FilenameUtils.getBaseName(file.getName()) + STRINGS[42];
            File out = file.toPath().getParent().resolve(name).toFile();
            try {
				// A failure to create the file is only logged at debug level; opening the
				// PrintWriter below then reports its own failure, also at debug level, and parsing
				// still goes on.
				if (!out.exists()) {
					out.createNewFile();
				}
			} catch (IOException e1) {
				Log.logger.debug(Log.stackTrace(e1));
			}
            try(
            		PrintWriter binDump = new PrintWriter(out);
			){
            		String dump = new String(xml);
            		binDump.println(dump); 

            }catch(FileNotFoundException e) {
            	Log.logger.debug(Log.stackTrace(e));
            }
        }

        Document doc = OffsetCalc.parseXml(xml);
        if(doc==null) return null;

        // normalize() merges adjacent text nodes, so getTextContent on name and line-number
        // elements returns each value whole.
        doc.getDocumentElement().normalize();
        Element root = doc.getDocumentElement();
        Element details = (Element)root.getElementsByTagName(STRINGS[69]).item(0);
        
        try {
            // The summary block is optional; when present, its tracks element becomes a single
            // Track stored under one fixed key.
            Element summary = (Element)details.getElementsByTagName(STRINGS[45]).item(0);
            if(summary!=null) {
                Element fileSummary = (Element)summary.getElementsByTagName(STRINGS[49]).item(0);
                Element tracks = (Element)fileSummary.getElementsByTagName(STRINGS[23]).item(0);
                Track t = new Track(this,tracks);
                tracksByName.put(STRINGS[15],t);
            }

            scene  = new Builder();

            NodeList layerNodes = details.getElementsByTagName(STRINGS[13]);
            // getElementsByTagName searches all descendants, so nested layer elements are visited
            // as well; non-element nodes are skipped.
            for(int k=0;k<layerNodes.getLength();k++) {
                Node current = layerNodes.item(k);
                if(!(current instanceof Element)) continue;
                Element  layerElement = (Element)current;

                String lineNo = "";

                NodeList lineNumberValues = layerElement.getElementsByTagName(STRINGS[19]);
                if(lineNumberValues!=null && lineNumberValues.getLength()>0) {
                    lineNo = lineNumberValues.item(0).getTextContent();
                    while(lineNo.startsWith("")) {
                        lineNo = lineNo.substring(1);
                    }
                    while(lineNo.length()<3) {
                        lineNo = ""+lineNo;
                    }
                }

                // Fallback name when the layer has no name element; in that case no suffix is
                // added, so a later layer with the same fallback name replaces the earlier entry
                // in the map.
                String layerName = FilenameUtils.getBaseName(file.getName());

                NodeList firstLayerNodes;
                firstLayerNodes = layerElement.getElementsByTagName(STRINGS[34]);
                if(firstLayerNodes!=null && firstLayerNodes.getLength()>0) {
                    layerName = firstLayerNodes.item(0).getTextContent();

                    // Names are made unique only when there is more than one layer node; with a
                    // single layer the name is used as is.
                    if(layerNodes.getLength()>1) {
                        if(DEBUG_LINE_NUMBER_VALUES && !lineNo.equals("")) {
                            layerName += ""+lineNo;
                        }

                        // Make the layer name unique among the layers read so far
                        int next = 0;
                        String couldBeLayerName = layerName;
                        // Adds an increasing counter to the name until it is unused; for example,
                        // if the name and name + separator + 1 are both taken, the loop settles on
                        // name + separator + 2.
                        while(layersByName.containsKey(couldBeLayerName)) {
                            next++;
                            couldBeLayerName = layerName + STRINGS[5] + next;
                        }
                        layerName = couldBeLayerName;
                    }
                }

                
                NodeList samples = layerElement.getElementsByTagName(STRINGS[11]);
                // Only layers that have a samples element become AnimationSource entries; others
                // still reach the transform step below.
                if(samples!=null && samples.getLength()>0) {
                    AnimationSource l = new AnimationSource(this,(Element)samples.item(0),layerElement,layerName, lineNo);
                    layersByName.put(layerName, l);
                    if(defaultLayer==null) {
                        defaultLayer = l;
                    }
                }
                
                
                // This lookup runs under details, not under the current layer, so every loop
                // iteration reads the same transforms element.
                Element transforms = (Element)details.getElementsByTagName(STRINGS[30]).item(0);
                
                if(transforms!=null) {
                    // Any coordinate without a matching child element stays 0.0.
                    double 	alt_x = 0.0,
                            alt_y = 0.0,
                            alt_z = 0.0,
                            nigor_x = 0.0,
                            nigor_y = 0.0,
                            nigor_z = 0.0;

                    NodeList transformChildren = transforms.getChildNodes();
                    for(int i = 0; i < transformChildren.getLength(); i++)
                    {
                        Node currentNode = transformChildren.item(i);
                        if(currentNode instanceof Element) {

                            // Each child is wrapped in a NumberAttribute and its value is taken as
                            // a double; the element's tag name decides which of the six
                            // coordinates it sets.
                            NumberAttribute e = new NumberAttribute((Element) currentNode);
                            String nodeName = currentNode.getNodeName();
                            if(nodeName.equals(STRINGS[41])) {
                                alt_x 	 = e.getValue().doubleValue();
                            } else if(nodeName.equals(STRINGS[51])) {
                                alt_y 	 = e.getValue().doubleValue();
                            } else if(nodeName.equals(STRINGS[68])) {
                                alt_z 	 = e.getValue().doubleValue();
                            } else if(nodeName.equals(STRINGS[27])) {
                                nigor_x	 = e.getValue().doubleValue();
                            } else if(nodeName.equals(STRINGS[29])) {
                                nigor_y  = e.getValue().doubleValue();
                            } else if(nodeName.equals(STRINGS[28])) {
                                nigor_z  = e.getValue().doubleValue();
                            }
                        }
                    }

                    // Both points are mapped through the current layer's transform, so the same
                    // pair of raw coordinates yields different scene points for differently placed
                    // layers.
                    geometry.Matrix matrix = layersByName.get(layerName).getTransform();

                    Point3d main = Clipboard2.transformPoint(alt_x,alt_y,alt_z,matrix);
                    Point3d nigor = Clipboard2.transformPoint(nigor_x,nigor_y,nigor_z,matrix);

                    scene.include(main);
                    scene.include(nigor);
                }
            }
        }catch(IOException ioe) {
            // An IOException raised while building tracks or layers stops the layer loop, but the
            // image list below is still read.
            Log.logger.debug(Log.stackTrace(ioe));
        }

        Element rutiMiscData = (Element)root.getElementsByTagName(STRINGS[64]).item(0);
        if(rutiMiscData!=null) {
            NodeList rutiStampElements = rutiMiscData.getElementsByTagName(STRINGS[22]);
            Log.logger.info(STRINGS[65]+rutiStampElements.getLength());
            // Each image entry is built from its node in document order; the list is sized to the
            // node count up front.
            exports = new ArrayList<>(rutiStampElements.getLength());
            for(int i=0;i<rutiStampElements.getLength();i++) {
                Node node = rutiStampElements.item(i);
                ImageEntry entry = new ImageEntry(this,node);
                exports.add(entry);
            }
        }
        return new String(xml);
    }

    /**
     * A negative quantity or one larger than the track's count reads the whole track; for example,
     * quantity -1 on a track of 500 fills 500 slots. Each slot takes one reader.next(); hasNext()
     * is not checked.
     */
    public Sample2[] readSamples(Track track, int quantity) throws IOException {
        if(quantity < 0 || quantity > track.count) {
            quantity = (int) track.count;
        }
        Sample2[] samples = new Sample2[quantity];
        FileSource reader = new FileSource(getFile(),track, fileData.pageSize);

        for(int k=0;k<samples.length;k++) {
            Sample2 sample = reader.next();
            samples[k] = sample;
        }
        return samples;
    }

    /**
     * Feeds samples to the consumer until quantity is reached or the reader has no more, and
     * returns the reader's own samplesRead counter rather than the local k.
     */
    public long forEachSample(Track track, Consumer<Sample2> consumer, long quantity) 
    		throws IOException, Exception 
    {
    	
        if(quantity < 0 || quantity > track.count) {
        	
            quantity = (int) track.count;
            
        }
        
        FileSource reader = new FileSource(getFile(),track, fileData.pageSize);
        int k = 0;
        
        while(k < quantity && reader.hasNext()) {
            consumer.accept(reader.next());
            k++;
        }
        
        return reader.samplesRead;
        
    }

    /**
     * The do-while always requests at least one block, even when quantity is 0. quantity goes down
     * by blockSize per request whatever the block actually holds; for example, quantity 250 with
     * blockSize 100 makes three requests (250, 150, 50, then -50 stops). The result is the
     * reader's samplesRead.
     */
    public long forEachBlock(Track track, Consumer<Block> consumer, int blockSize, long quantity) 
    		throws IOException, Exception 
    {
        if(quantity < 0 || quantity > track.count) {
            quantity = (int) track.count;
        }
        
        FileSource reader = new FileSource(getFile(),track, fileData.pageSize);
        do {
            Block block = reader.nextBlock(blockSize);
            consumer.accept(block);
            quantity -= blockSize;
        } while(quantity > 0 && reader.hasNext());
        
        return reader.samplesRead;
    }


    /**
     * Writes the header lines from the frame's height, width, offset and matrix rows; the matrix
     * rows appear twice, once with one pattern for all three rows and once with one pattern for
     * the first row and another for the last two.
     */
    private void writeHeader(PrintWriter csvWriter, AnimationSource frame) {
        csvWriter.println(String.format(STRINGS[14], frame.getHeight()).replace("",""));
        csvWriter.println(String.format(STRINGS[35], frame.getWidth()).replace("",""));
        csvWriter.println(String.format(STRINGS[37], frame.offset.x, frame.offset.y, frame.offset.z).replace("",""));
        csvWriter.println(String.format(STRINGS[10], frame.matrix.m00,frame.matrix.m01,frame.matrix.m02).replace("",""));
        csvWriter.println(String.format(STRINGS[10], frame.matrix.m10,frame.matrix.m11,frame.matrix.m12).replace("",""));
        csvWriter.println(String.format(STRINGS[10], frame.matrix.m20,frame.matrix.m21,frame.matrix.m22).replace("",""));
        csvWriter.println(String.format(STRINGS[25], frame.matrix.m00,frame.matrix.m01,frame.matrix.m02).replace("",""));
        csvWriter.println(String.format(STRINGS[3], frame.matrix.m10,frame.matrix.m11,frame.matrix.m12).replace("",""));
        csvWriter.println(String.format(STRINGS[3], frame.matrix.m20,frame.matrix.m21,frame.matrix.m22).replace("",""));
        csvWriter.println(String.format(STRINGS[17], frame.offset.x,frame.offset.y,frame.offset.z).replace("",""));
    }

    public static ArchiveUtil load(Path path, boolean writeBinDump) {
    	return load(path.toFile(),writeBinDump);
    }

    /**
     * Checks, in order, for a null file, a missing file and a wrong extension (compared in lower
     * case), throwing IllegalArgumentException for each. An IOException during loading is logged
     * and turns into a null return, so callers must check for null.
     */
    public static ArchiveUtil load(File file, boolean writeBinDump) {
        if(file == null) {
        	throw new IllegalArgumentException(STRINGS[60]);
        }
        if(!file.exists()) {
            throw new IllegalArgumentException(STRINGS[38]);
        }
        if(!file.toString().toLowerCase().endsWith(STRINGS[71])) {
            throw new IllegalArgumentException(STRINGS[40]);
        }
        
        Log.logger.info(STRINGS[58]+file.getAbsolutePath());
        
        try {
            ArchiveUtil instance = new ArchiveUtil(file);
            instance.loadFileData();
            instance.readDocument(writeBinDump);
            return instance;
        }catch(IOException e) {
        	Log.logger.error(STRINGS[32]);
        	Log.logger.error(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * With no arguments it shows a message and exits. Otherwise it loads the first argument as an
     * archive, prints the default layer's first 50 samples, times the streaming methods when the
     * layer has a certain attribute, and exports to the second argument or to a folder beside the
     * input.
     */
    public static void main(String[] args) {
        if(CollectionUtils.isEmpty(args)) {
            exitWithMessage(STRINGS[67]);
        }

        Path arg = null,out=null;
        ArchiveUtil archive = null;
        
        try {
            arg = Paths.get(args[0]);
            if(args.length > 1) {
                out = Paths.get(args[1]);
            } else {
                // Default output folder: a fixed name resolved against the input file's parent
                // folder.
                out = arg.getParent().resolve(STRINGS[39]);
            }
            archive = load(arg,true);
            
            System.out.println(STRINGS[21]);
            Sample2[] samples = archive.readSamples(archive.getDefaultLayer(), 50);
            
            for(Sample2 sample : samples) {
                System.out.println(sample);
            }
            
        } catch(IOException e) {
            Log.logger.error(STRINGS[46]);
            Log.logger.error(Log.stackTrace(e));
            exitWithMessage(STRINGS[9]);
        } catch(NullPointerException e) {
            System.out.println(STRINGS[48]);
        } catch(InvalidPathException e) {
            exitWithMessage(STRINGS[24]);
        }

        try {
            long start = 0,blocksRead=0;

            // quantity is the number of timed runs; blockSize is passed as the sample limit to
            // each streaming call, while the real block sizes are the literals 10, 100 and 1000.
            int quantity=10,blockSize = 125376; 
            long[] times = new long[quantity];
            // AtomicLong is used because lambdas may only capture effectively final variables;
            // getAndSet(0) prints and resets the zero count between benchmarks.
            AtomicLong counter = new AtomicLong();

            AnimationSource frame = archive.getDefaultLayer();
            if(frame.hasAttribute(STRINGS[8])) {

                Consumer<Sample2> onSample = sample -> {
                    if(sample.get(STRINGS[8]).doubleValue()==0.0) {
                        counter.incrementAndGet();
                    }
                };

                Consumer<Block> onBlock = block -> {
                    for(int i=0;i<block.count;i++) {
                        if(block.get(i,STRINGS[70]).doubleValue()==0.0) {
                            counter.incrementAndGet();
                        }
                    }
                };

                // Each run reads up to blockSize samples one at a time, and times[i] holds its
                // wall-clock milliseconds; later benchmarks overwrite the same array.
                for(int i=0;i<times.length;i++) {
                    long startTime = System.currentTimeMillis();
                    archive.forEachSample(frame, onSample, blockSize);
                    long elapsed = System.currentTimeMillis()-startTime;
                    times[i] = elapsed;
                }
                printTimings(STRINGS[66],quantity,blockSize,times);
                System.out.println(STRINGS[61]+counter.getAndSet(0));
                for(int i=0;i<times.length;i++) {
                    long startTime = System.currentTimeMillis();
                    archive.forEachBlock(frame, onBlock, 10, blockSize);
                    long elapsed = System.currentTimeMillis()-startTime;
                    times[i] = elapsed;
                }
                printTimings(STRINGS[26],quantity,blockSize,times);
                System.out.println(STRINGS[57]+counter.getAndSet(0));
                for(int i=0;i<times.length;i++) {
                    long startTime = System.currentTimeMillis();
                    archive.forEachBlock(frame, onBlock, 100, blockSize);
                    long elapsed = System.currentTimeMillis()-startTime;
                    times[i] = elapsed;
                }
                printTimings(STRINGS[33],quantity,blockSize,times);
                System.out.println(STRINGS[57]+counter.getAndSet(0));
                for(int i=0;i<times.length;i++) {
                    long startTime = System.currentTimeMillis();
                    archive.forEachBlock(frame, onBlock, 1000, blockSize);
                    long elapsed = System.currentTimeMillis()-startTime;
                    times[i] = elapsed;
                }
                printTimings(STRINGS[2],quantity,blockSize,times);
                System.out.println(STRINGS[57]+counter.getAndSet(0));
                // start marks the beginning of the export phase, whose elapsed time is printed
                // after the CSV and images are written.
                start = System.currentTimeMillis();
            }

            // The output folder must exist before the CSV writer and image files are opened.
            AppPaths.createDirectories(out);

            AnimationSource exportFrame = archive.getDefaultLayer();
            if(exportFrame.hasSize()) {
                File exportFile;
                String baseName = FilenameUtils.getBaseName(arg.toString());

                exportFile = out.resolve(baseName+STRINGS[43]).toFile();

                // A 4 MiB buffer sits under the PrintWriter; try-with-resources flushes and closes
                // it even if the block callback throws.
                try(	PrintWriter csvWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(exportFile),1024*1024*4));
        		){
                    // The image's width is taken from getHeight and its height from getWidth;
                    // depth is getWidth() - 1, the last row index.
                    final int width = exportFrame.getHeight(), height=exportFrame.getWidth(), depth=exportFrame.getWidth()-1, imageBlockSize=1000;
                    BufferedImage densityImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
                    BufferedImage colorImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
                    // For each sample, writes four values with five decimals and three integers
                    // separated by spaces, with a trailing space, and plots one pixel in each
                    // image.
                    Consumer<Block> streamToImageAndCSVOnBlockCallback = block -> {
                    	StringBuilder builder = new StringBuilder(50);
                        for(int i=0;i<block.count;i++) {
                            builder.setLength(0);
                            formatDecimal(block.get(i,frame.altX).doubleValue(),5,builder);
                            builder.append(" ");
                            formatDecimal(block.get(i,frame.altY).doubleValue(),5,builder);
                            builder.append(" ");
                            formatDecimal(block.get(i,frame.altZ).doubleValue(),5,builder);
                            builder.append(" ");
                            double j = block.get(i,frame.stepW).doubleValue();
                            formatDecimal(j,5,builder);
                            builder.append(" ");
                            int stepX = block.get(i,frame.stepX).intValue();
                            builder.append(String.valueOf(stepX));
                            builder.append(" ");
                            int stepY = block.get(i,frame.stepY).intValue();
                            builder.append(String.valueOf(stepY));
                            builder.append(" ");
                            int stepZ = block.get(i,frame.stepZ).intValue();
                            builder.append(String.valueOf(stepZ));
                            builder.append(" ");
                            int stepA = block.get(i,frame.stepA).intValue();
                            int stepB = block.get(i,frame.stepB).intValue();
                            {
                            	int r = stepX, g = stepY, b = stepZ;
                            	// Row depth - stepA flips the vertical axis, so stepA 0 lands on
                            	// the bottom row; each channel keeps only the low 8 bits of its
                            	// step value, and alpha is fully opaque.
                            	colorImage.setRGB(stepB, depth-stepA, (255 & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8  | (b & 0xFF) << 0);
                            }

                            {
                            	// The value is scaled to 0..255 and truncated, then masked; for
                            	// example 0.5 gives 127, while 1.2 gives 306 & 0xFF = 50, which
                            	// wraps around instead of clipping.
                            	int density = (int)(j*255.0);
                            	density &= 0xFF;
                            	densityImage.setRGB(stepB, depth-stepA, (255 & 0xFF) << 24 | (density & 0xFF) << 16 | (density & 0xFF) << 8  | (density & 0xFF) << 0);
                            }
                            
                            csvWriter.println(builder.toString());
                        }
                    };

                    // The header is written before streaming so it comes first in the file; a
                    // quantity of -1 makes forEachBlock stream the whole track.
                    archive.writeHeader(csvWriter,exportFrame);
                    blocksRead = archive.forEachBlock(frame,streamToImageAndCSVOnBlockCallback,imageBlockSize,-1);

                    File png = exportFile.toPath().getParent().resolve(baseName+STRINGS[72]).toFile();
                    
                    ImageLoader.write(densityImage, png,ImageFormat.PNG);

                    File png2 = exportFile.toPath().getParent().resolve(baseName+STRINGS[62]).toFile();
                    
                    ImageLoader.write(colorImage, png2,ImageFormat.PNG);
                }

                long[] time = {System.currentTimeMillis()-start};
                printTimings(STRINGS[52],1,blocksRead,time);
            } else {
                // Without size data, each embedded image is exported on its own: usable entries
                // become placed 3D items, and all others are written as plain image files.
                for(ImageEntry imageEntry : archive.exports) {
                    if(imageEntry.isUsable()) {
                        ScanItem item = ScanItem.fromName(imageEntry.label);
                        geometry.Matrix transform = Clipboard2.newTransform();
                        org.jogamp.vecmath.Matrix3d rotation = Clipboard2.toMatrix(imageEntry.rotation);
                        // The transform's origin comes from the entry's placement and its basis
                        // from the rotation matrix.
                        Clipboard2.setOrigin(transform, imageEntry.placement);
                        Clipboard2.setBasis(transform, rotation);
                        item.setTransform(TransformFactory.fromTransform(transform));
                        BufferedImage finalImage = imageEntry.readImage();
                        if(finalImage != null) {
                            Exporter3.export(item, finalImage, out, imageEntry.label);
                        } else {
                            Reporter.DEFAULT.report(STRINGS[55], imageEntry.label);
                        }
                        continue;
                    }
                    
                    try {
                    	// resolveInside rejects labels that would lead outside the output folder;
                    	// that IOException and any read or write error are reported for this entry
                    	// only, and the loop goes on.
                    	File file = resolveInside(out, imageEntry.format.fileName(imageEntry.label,true));
                    	long startTime = System.currentTimeMillis();
                    	BufferedImage image = imageEntry.readImage();
                    	long millis = System.currentTimeMillis() - startTime;
                		ImageLoader.write(image, file, imageEntry.format);
                		System.out.format(STRINGS[50], image.getWidth(), image.getHeight(), millis);
                		System.out.println();
                    } catch(Exception e) {
                    	Reporter.DEFAULT.report(STRINGS[16],imageEntry.format.fileName(imageEntry.label,true));
                        Log.logger.error(Log.stackTrace(e));
                    }
                }
            }
    	}catch(Exception e) {
    		Log.logger.error(STRINGS[73]);
    		Log.logger.error(Log.stackTrace(e));
            exitWithMessage(STRINGS[59]);
    	}
       // Reached only when no earlier step called exitWithMessage, which exits with status 1.
       System.exit(0);  
    }

    public AnimationSource getDefaultLayer() {
        return defaultLayer;
    }
    
    /**
     * Prints the total and average time in seconds, nanoseconds per sample and samples per second.
     * For example, 10 runs of 125376 samples (1253760 in total) taking 2000 ms in all give 2.0 s,
     * about 1595.2 ns per sample and 626880 samples per second. A total of 0 ms makes the rate
     * infinite, which the int cast turns into Integer.MAX_VALUE.
     */
    private static void printTimings(String format, int quantity, long blockSize, long[] times) {
        System.out.format(STRINGS[56],format,quantity*blockSize,blockSize,quantity);
        long total = Arrays.stream(times).sum();
        System.out.format(STRINGS[6],total/1000d);
        double timeAverage = Arrays.stream(times).average().getAsDouble();
        System.out.format(STRINGS[18],timeAverage/1000d);
        System.out.format(STRINGS[44],total*1000000d/(quantity*blockSize));
        System.out.format(STRINGS[20],(long)(int)((quantity*blockSize)/(total/1000d)));
    }

    /**
     * Normalizing both paths removes "." and ".." segments before the prefix test. For example,
     * base /out with name ../x.png normalizes to /x.png, which does not start with /out and is
     * rejected; an absolute name replaces the base entirely and passes only if it lies inside it.
     */
    private static File resolveInside(Path base, String name) throws IOException {
        Path root = base.toAbsolutePath().normalize();
        Path target = root.resolve(name).normalize();
        if (!target.startsWith(root)) {
            throw new IOException("Output file is outside the output folder: " + name);
        }
        return target.toFile();
    }

    /**
     * Blocks on one byte from standard input before exiting with status 1, so the message stays
     * visible until the user responds.
     */
    private static void exitWithMessage(String message) {
        System.out.println(message);
        try { System.in.read(); } catch(IOException e) {
        	Log.logger.debug(Log.stackTrace(e));
        	
        }
        System.exit(1);
    }

    /**
     * Normalizes the quaternion, then treats its first stored component (q.x) as the scalar part
     * and y, z, w as the vector part. For example, (1, 0, 0, 0) gives the identity matrix.
     */
    static org.jogamp.vecmath.Matrix3d quaternionToMatrix(float x, float y, float z, float w) {
        org.jogamp.vecmath.Matrix3d m = new org.jogamp.vecmath.Matrix3d();

        geometry.Quaternion q = new geometry.Quaternion(x,y,z,w);
        q.normalize();

        float qx = q.x;
        float qy = q.y;
        float qz = q.z;
        float qw = q.w;

        m.m00 = qx * qx + qy * qy - qz * qz - qw * qw;
        m.m01 = 2.0f * qy * qz - 2.0f * qx * qw;
        m.m02 = 2.0f * qx * qz + 2.0f * qy * qw;
        
        m.m10 = 2.0f * qx * qw + 2.0f * qy * qz;
        m.m11 = qx * qx - qy * qy + qz * qz - qw * qw;
        m.m12 = 2.0f * qz * qw - 2.0f * qx * qy;
        
        m.m20 = 2.0f * qy * qw - 2.0f * qx * qz;
        m.m21 = 2.0f * qx * qy + 2.0f * qz * qw;
        m.m22 = qx * qx - qy * qy - qz * qz + qw * qw;
        
        return m;
    }

    /**
     * Convenience wrapper that formats into a fresh builder; the 21-character capacity is only an
     * initial size.
     */
    public static String formatDecimal(double number, int precision) {
        StringBuilder builder = new StringBuilder(21);
        formatDecimal(number, precision, builder);
        return builder.toString();
    }

    /**
     * Appends a sign, the integer part, a dot and the zero-padded fraction, rounding half up after
     * scaling. For example, with a scale of 1000 at precision and 100 at precision - 1, 2.0456
     * scales to 2046, giving 2 and fraction 46. The padding loop then adds one zero because 46 <
     * 100, so the output is 2.046.
     */
    public static void formatDecimal(double number, int precision, StringBuilder b) {

        if (number < 0) {
            b.append('-');
            number = -number;
        }
        // Negative precision or one past the table's end throws ArrayIndexOutOfBoundsException.
        int scale = decimalScales[precision];
        long scaledN = (long) (number * scale + 0.5);

        long intPart = scaledN / scale;

        b.append(intPart).append('.');

        long fract = scaledN % scale;
        int nDigits = precision - 1;
        // Pad the fraction with leading zeros up to the requested precision
        while (nDigits > 0 && fract < decimalScales[nDigits]) {
            b.append('0');
            nDigits--;
        }
        b.append(fract);

    }

    /**
     * Binary search over bit ranges on to - from, narrowing by 32, 16, 8, 4, 2 and 1 bits. The
     * final step adds 1 for a remaining set bit, so the result is the number of significant bits:
     * 1 gives 1, 3 gives 2, 8 gives 4 and 0 gives 0. For a negative difference the arithmetic
     * shifts keep the sign bits, so -1 gives 64.
     */
    static int floorLog2(long from, long to) {
        long delta = to - from;
        int result = 0;
        if ((delta & 0xFFFFFFFF00000000L) != 0L) {
            delta >>= 32;
            result += 32;
        }
        if ((delta & 0x00000000FFFF0000L) != 0L) {
            delta >>= 16;
            result += 16;
        }
        if ((delta & 0x000000000000FF00L) != 0L) {
            delta >>= 8;
            result += 8;
        }
        if ((delta & 0x00000000000000F0L) != 0L) {
            delta >>= 4;
            result += 4;
        }
        if ((delta & 0x000000000000000CL) != 0L) {
            delta >>= 2;
            result += 2;
        }
        if ((delta & 0x0000000000000002L) != 0L) {
            delta >>= 1;
            result += 1;
        }
        if ((delta & 0x0000000000000001L) != 0L) {
            result += 1;
        }
        return result;
    }
    
    /**
     * Static, so one array is shared by every instance; setTokens replaces it wholesale.
     */
    private static AccessToken[] tokens;

    static void setTokens(AccessToken[] tokens) {
        ArchiveUtil.tokens = tokens;
    }

    /** The run mark of its own that the animation reader and the report builder test; null until the report builder records one. */
    static AccessToken[] getTokens() {
        return tokens;
    }

    /** The mode in which scans read their points unless told otherwise. */
    static final int DEFAULT_MODE = 0;

    /** The rotation of the quaternion as a 4x4 transform. */
    static geometry.Matrix makeMatrix(float x, float y, float z, float w) {
        geometry.Matrix m = new geometry.Matrix();
        // Starting from the identity keeps every entry that setRotationScale does not overwrite at
        // its identity value.
        m.setIdentity();
        m.setRotationScale(quaternionToMatrix(x, y, z, w));
        return m;
    }

    /** A new stream over the archive file. */
    java.io.InputStream openStream() throws FileNotFoundException {
        // Each call opens a new stream on the current file, and the caller must close it.
        return new java.io.FileInputStream(file);
    }

    /**
     * When readDocument never built a scene, each call returns a new, empty Builder that is not
     * stored, so changes to it are not kept between calls.
     */
    public Builder getScene() {
        if (scene != null) {
            return scene;
        }
        return new Builder();
    }

}
