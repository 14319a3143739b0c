/*
 * Cuts a 2:1 image into square JPG tiles and writes a smaller bordered preview of the whole image.
 * The image is read from sourceFile, in two halves when it is very wide, or taken from an
 * in-memory BufferedImage. It is then rescaled so its width is a whole number of tiles and its
 * height is half its width. Sizes, tile count, zoom and a transform built from the axes and origin
 * are recorded on the attached document, or passed to FileScanner.save when there is none.
 * Progress goes through updateProgress into the Item and FileEntry, and into a ProgressNode split
 * by getProgressRanges. The static initializer fills the message table and sets the tile constants
 * before any instance is used.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import imaging.ImageMode;

import geometry.Matrix4;
import geometry.Vector3;
import geometry.Vector33;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Splits a panoramic image into square tiles and writes a scaled copy
 * of the whole image.
 */
public class PageTiler extends Object {
    
    /**
     * Stays -1 until a generate method sets it to twice the number of tile rows; it is also
     * written into the metadata.
     */
    public int tileCount = -1;
        
    /**
     * The tile-writing loop runs only while this is true, so when it is false no tiles are
     * written, although the preview and metadata still are.
     */
    public boolean blendEdges = true;
    
    /**
     * When true, a maxSize by maxSize/2 JPG copy of the source is written first; its name takes
     * its extension from pageSource's format.
     */
    public boolean debugDump = false;
    
    /**
     * Width of the debug image; its height is half of this.
     */
    public int maxSize = 4096;
    
    /**
     * Placed between pageName and the extension in the debug image name; the index-based
     * constructor replaces it.
     */
    private String suffix = strings[15];
    
    /**
     * helps resolve references to <code>FileEntry</code>
     */
    @Nullable
    private FileEntry pageSource;
    
    /**
     * Counts calls to incrementLoadCount; nothing else in this class reads it.
     */
    private int loadCount = 0;
    
    /**
     * Progress value captured before reading and before the tile loop, and used as the base for
     * absolute updates in generateTiles.
     */
    float lastProgress;
    
    /**
     * When set, the generate methods write results onto this item's metadata and properties; when
     * null, they call FileScanner.save instead.
     */
    BaseItem document;
    
    /**
     * BufferedImage alternative to <code>sourceFile</code>
     */
    private BufferedImage image;
    
    /**
     * Parent folder; getOutputPath puts a subfolder named after pageName under it.
     */
    @NotNull
    private Path outputDir;
    
    /**
     * Image read by readRegion and sized by getSourceSize; its name also gives getBaseName and the
     * preview file name.
     */
    @NotNull
    private File sourceFile;

    private int pageIndex;
    
    @NotNull
    private String pageName;
    
    /**
     * Passed unchanged to FileScanner.save when no document is attached.
     */
    public EntryValue settings;

    /**
     * Folder name handed to writeTile; only the FileEntry constructor assigns it (an empty
     * string).
     */
    private String subdir;

    public String description = "";

    public String keywords = "";

    /**
     * Passed to FileScanner.save only; the document branch does not use it.
     */
    public int orientation = 0;

    public String pageLabel = "";

    public Date date = new Date();

    /**
     * depth, layers and alpha are copied unchanged to the document or to FileScanner.save.
     */
    private int depth = 0;

    private int layers = 1;
	
    private int alpha = 255;
	
    /**
     * Source images at least this wide are read in two halves by readSplitImage instead of in one
     * call.
     */
    public int widthLimit = 35000;
    
    /**
     * Written into the metadata or passed to FileScanner.save as the zoom value.
     */
    private double zoom = -1.25;
    
    /**
     * origin and the three axes feed Angles.toMatrix, which gives the transform stored with the
     * result.
     */
    private Vector33 origin = new Vector33(0.0, 0.0, 0.0);
    
    private Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
    
    private Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
    
    private Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);
    
    /**
     * Lower bound for the preview width; the document constructor lowers it to 4096.
     */
    public int minWidth = 5000;
    
    /**
     * Gets warnings and info messages; the document constructor replaces it only when it is given
     * a non-null store.
     */
    @NotNull
    private CacheStore progress = CopyMode.DEFAULT;
    
    /**
     * Whether this is null changes two things: updateProgress adds delta twice in absolute mode,
     * and the in-memory constructor toggles Settings2.
     */
    private static String[] cachedStrings;
    
    public Vector33 getOrigin() {
        return origin;
    }
    
    public void setOrigin(Vector33 origin) {
        this.origin = origin;
    }
    
    private double getZoom() {
        return zoom;
    }
    
    public Path getOutputPath() {
        // The result is outputDir/pageName, the folder both generate methods create and fill.
        return outputDir.resolve(getName());
    }
    
    public Path getTargetPath() {
        // File named by BaseItem.NAMING from the page name, with true as the second argument,
        // inside getOutputPath().
        String baseName = BaseItem.NAMING.fileName(getName(), true);
        return getOutputPath().resolve(baseName);
    }
    
    /**
     * default constructor
     */
    
    protected PageTiler() {
        super();        
    }
    
    public PageTiler(int pageIndex, @NotNull String pageName, @NotNull EntryValue settings, @NotNull File sourceFile, @NotNull Path outputDir) {
        // Replaces the field default, so instances built by this constructor, or by the one that
        // chains to it, use strings[19] in debug image names.
        suffix = strings[19];
        this.pageIndex = pageIndex;
        // requireNonNull makes a missing name, file, folder or settings fail right here rather
        // than later during tiling.
        this.pageName = Objects.requireNonNull(pageName);
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.settings = Objects.requireNonNull(settings);
    }
    
    /**
     * Constructs an instance using progress tracking.
     * @param document the parent document or item
     * @param progress progress cache
     */
    
    public PageTiler(@NotNull BaseItem document, @Nullable CacheStore progress) {
        // The document's file type becomes settings, and the parent of the document's item path
        // becomes outputDir.
        this(document.getPageIndex(), document.getPageName(), document.getFileType(),
            document.getSourcePath().toFile(), document.getItemPath().getParent()
        );

        this.document = document;
        pageLabel = BaseItem.labelOf(document);
        
        blendEdges = true;
        debugDump = false;
        maxSize = 4096;
        // Overrides the field default of 5000, so previews made through this constructor are at
        // least 4096 pixels wide.
        minWidth = 4096;
        
        // A null store keeps the CopyMode.DEFAULT value set at the field.
        if (progress != null) {
            this.progress = progress;
        }

        setOrigin(document.getOrigin());
    }

    public PageTiler(@NotNull BaseItem document, @NotNull BufferedImage image, Path outputDir, String fileName) {
        // Meant for generateTilesInMemory: pageIndex, settings and subdir keep their defaults, and
        // sourceFile names a file under outputDir that serves for naming only.
        this.document = document;
        this.image = image;
        this.outputDir = outputDir;
        this.pageName = document.getDisplayName();
        this.sourceFile = outputDir.resolve(fileName).toFile();

        // Unlike the other constructors, all three axes are taken from the document as well as the
        // origin (its position), so the saved transform follows the document.
        xAxis = document.getXAxis();
        yAxis = document.getYAxis();
        zAxis = document.getZAxis();
        origin = document.getPosition();

        // The static initializer sets cachedStrings to a non-null array, so this toggle happens
        // only after something has passed null to setCachedStrings.
        if (cachedStrings == null) {
            Settings2.setActive(!Settings2.isActive());
        }
    }

    /**
     * Constructor that works directly with a FileEntry
     * @param fileEntry file information
     * @param outputDir location where output is written
     */
    
    public PageTiler(@NotNull FileEntry fileEntry, @NotNull Path outputDir) {
        super();
        
        // Keeping the entry lets updateProgress copy progress and status to it, and lets the debug
        // dump read its format.
        pageSource = Objects.requireNonNull(fileEntry);
        pageIndex = fileEntry.getIndex();
        pageName = fileEntry.getName();
        this.outputDir = Objects.requireNonNull(outputDir);
        
        settings = fileEntry.getFileType();
        subdir = "";
                
        sourceFile = pageSource.getFile();
        
        // Replaces the shared cachedStrings for all instances, not just this one.
        if (Settings2.isActive()) {
            PageTiler.setCachedStrings(new String[5]);
        }
    }
    
    public String getBaseName() {
        // Extension removed by FilenameUtils, e.g. "pano.tif" gives "pano"; the result is stored
        // as the document's base name.
        return FilenameUtils.getBaseName(sourceFile.getName());
    }
    
    public String getName() {
        return pageName;
    }
    
    @Nullable
    protected Dimension getSourceSize() {
        // Reads the size through ColorAlpha; a null result makes generateTiles warn and stop.
        return ColorAlpha.readSize(sourceFile);
    }
    
    final void updateProgress(Item item, boolean absolute, float base, float delta, String status) {
        // Read once, so a later change to the static field does not affect this call.
        String[] cached = PageTiler.cachedStrings;

        if (item == null) {
            return;
        }
        // The Item holds progress as an int, and the float result is truncated when compared and
        // stored.
        int vOld = item.getProgress();
        float vNew = vOld;

        if (absolute) {
            // Absolute mode sets progress to base + delta and ignores the current value. Example:
            // base 30, delta 25.5 gives 55, or 81 when cachedStrings is null.
            vNew = base + delta;

            if (cached == null) {
                vNew += delta;
            }
        }
        else {
            // Relative mode adds delta to the current value. Example: at 20, a delta of 0.8 gives
            // 20.8, which truncates to 20 and so changes nothing.
            vNew += delta;
        }

        // Item and FileEntry are written only when the whole-number value changes, and the status
        // text goes out only together with such a change.
        if (vOld != (int) vNew) {
            vOld = (int) vNew;
            item.setProgress(vOld);

            if (pageSource != null) {
                pageSource.setProgress(vOld);

                if (status != null) {
                    pageSource.setStatus(status);
                }
            }
        }
    }
    
    /**
     * Opens sourceFile with the first ImageIO reader registered for its upper-cased extension and
     * reads image 0, all of it or just region. Every failure ends in a log entry and a null
     * result: no reader for the suffix (Iterator.next throws), a failed region read, or a failure
     * while removing the listener or closing the stream. The FileInputStream is closed by
     * try-with-resources.
     */
    public BufferedImage readRegion(Item item, float progressWeight, Rectangle region, boolean flag) {
        BufferedImage image = null;
        
        // Saved here so ReadProgressListener, which gets this tiler, can measure read progress
        // against the value at the start.
        lastProgress = (item != null) ? item.getProgress() : 0;
            
        try (FileInputStream in = new FileInputStream(sourceFile)) {
            String format = FilenameUtils.getExtension(sourceFile.toString()).toUpperCase();
            ImageReader reader = ImageIO.getImageReadersBySuffix(format).next();

            reader.setInput(ImageIO.createImageInputStream(in), false);
            // The listener gets the weight, item, flag and reader and reports progress while the
            // reader decodes.
            reader.addIIOReadProgressListener(new ReadProgressListener(this, progressWeight, item, flag, reader));

            if (region == null) {
                image = reader.read(0);
            }
            else {
                ImageReadParam param = reader.getDefaultReadParam();
                param.setSourceRegion(region);
                
                try {
                    image = reader.read(0, param);
                }
                catch (Exception readError) {
                    AppLog.LOG.debug(AppLog.describe(readError));
                }
            }
            
            try {
                // Removing the listener and closing the ImageInputStream before dispose() frees
                // the stream even though the FileInputStream closes only at the end of the try.
                reader.removeAllIIOReadProgressListeners();
                
                if (reader.getInput() != null && reader.getInput() instanceof ImageInputStream) {
                    ((ImageInputStream) reader.getInput()).close();
                }
            }
            catch (Exception readError) {
                // The exception is returned unchanged and rethrown, so the outer catch logs it and
                // the method returns null.
                throw wrapException(readError);
            }

            reader.dispose();
            
            return image;
        }
        catch (Exception readError) {
            AppLog.LOG.error(AppLog.describe(readError));
        }

        return null;
    }

    public static ProgressRange[] getProgressRanges() {
        // Seven ranges that run on from one another and cover 0 to 100; the fifth, 30 to 70, takes
        // an extra argument of 50. generateTiles gives them to a new ProgressNode.
        return new ProgressRange[] {
            new ProgressRange(0.0f, 1.0f),
            new ProgressRange(1.0f, 14.0f),
            new ProgressRange(14.0f, 20.0f),
            new ProgressRange(20.0f, 30.0f),
            new ProgressRange(30.0f, 70.0f, 50),
            new ProgressRange(70.0f, 85.0f),
            new ProgressRange(85.0f, 100.0f)
        };
    }

    /**
     * Reads the source image and re-writes it as a set of tiles.
     * @param item the item receiving progress updates
     * @return true if successful
     */

    public boolean generateTiles(@NotNull Item item) {
        // node1 is built only when the item's progress node has a range; it uses the sub-progress
        // range, or the range itself when that has none. All node1 messages are skipped when it is
        // null.
        ProgressNode node0 = item.getProgressNode();
        ProgressRange nodeRangeA = (node0 != null) ? node0.getRange() : null;
        ProgressNode node1 = null;

        if (nodeRangeA != null) {
            ProgressRange nodeRangeB = nodeRangeA.getSubProgress().getRange();
            if (nodeRangeB == null) {
                nodeRangeB = nodeRangeA;
            }

            node1 = new ProgressNode(nodeRangeB, getProgressRanges());
        }
        
        // remaining is the share left up to 100, and the relative steps below are fractions of it.
        // Example: starting at 20, 0.01 of 80 adds 0.8.
        float startProgress = (item != null) ? (float) item.getProgress() : 0;
        float remaining = (100f - startProgress);

        updateProgress(item, false, 0, remaining * 0.01F, strings[5]);
        
        if (node1 != null) {
            node1.setMessage(new Message(strings[38]));
        }
        
        Dimension size = getSourceSize();
        
        if (document != null) {
            document.getMetadata().setSize(size);
        }

        // Unreadable dimensions stop the run. Relative -1 lowers the progress by one, e.g. from 20
        // to 19, and shows the skip message.
        if (size == null) {
            String skipping = String.valueOf(sourceFile);
            skipping = strings[30] + skipping;

            progress.warn(skipping);
            updateProgress(item, false, 0, -1, skipping);
            
            return false;
        }
        
        BufferedImage image = null;
        BufferedImage sourceImage;

        // Images at or above widthLimit are read as two halves and joined; smaller ones are read
        // in one call. Both read paths get a weight of 0.14.
        if ((size.width >= widthLimit)) {
            sourceImage = readSplitImage(item, 0.14F, size, image);
        }
        else {
            sourceImage = readImage(item, 0.14F, image);
        }
        
        if ((sourceImage == null)) {
            return false;
        }
        
        if (node1 != null) {
            node1.setMessage(new Message(strings[9]));
        }

        Path outputPath = getOutputPath();
        PathUtil.createDirectories(outputPath);

        // Tiles, the debug image and the preview all go into this subfolder of the output path.
        Path outputDir0 = outputPath.resolve(strings[35]);
        PathUtil.createDirectories(outputDir0);

        int width = size.width;
        int height = size.height;
        
        // Starts as the source size and changes only when the image is rescaled, so it records the
        // size the tiles were cut from.
        Dimension dimensionB = new Dimension(size);

        if (debugDump) {
            AppLog.LOG.debug(strings[53]);

            BufferedImage debugImage = ColorAlpha.scale(sourceImage, maxSize, maxSize / 2);
            AppLog.LOG.debug(strings[10]);

            Path imagePath = outputDir0.resolve(pageName + suffix + pageSource.getFormat().getExtension());
            boolean saveResult = ColorAlpha.write(debugImage, imagePath, ImageFormat.JPG);
            
            AppLog.LOG.debug(strings[42] + saveResult);
            debugImage = null;
        }
        
        updateProgress(item, false, 0, remaining * 0.05F, strings[43]);
        
        if (node1 != null) {
            node1.setMessage(new Message(strings[13]));
        }
        
        // width of a tile without its overlaps
        final int tileWidth = tileSize - 2 * overlap;
        // Example with tileSize 1024 and overlap 0: a 3000-pixel-high source gives 2 rows and 4
        // columns, and is rescaled to 4096 by 2048 unless it is already 4096 wide.
        final int tileRows = height / tileWidth;
        tileCount = 2 * tileRows;
        int scaledWidth = tileWidth * tileCount;
        int scaledHeight = scaledWidth / 2;
        
        // Rescaling keeps the 2:1 shape and makes the width a whole number of tiles, so writeTile
        // can cut it evenly.
        if (scaledWidth != width) {
            progress.info(strings[31]);
          
            BufferedImage scaledImage = ColorAlpha.scale(sourceImage, scaledWidth, scaledHeight);
            AppLog.LOG.debug(strings[54]);

            // Dropping the only reference to the unscaled image before gc() lets that memory be
            // reclaimed before the tiles are cut.
            sourceImage = scaledImage;
            scaledImage = null;
            
            TimeUtil.checkpoint(Boolean.valueOf(true));
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            
            AppLog.LOG.debug(strings[29]);
            TimeUtil.checkpoint(Boolean.valueOf(true));
            
            width = scaledWidth;
            height = scaledHeight;
            dimensionB.setSize(width, height);
        }
        
        updateProgress(item, false, 0, remaining * 0.1F, strings[28]);
        
        if (node1 != null) {
            node1.setMessage(new Message(strings[52]));
        }
        
        if (blendEdges) {
            // Edge strips overlap pixels wide: the first from the leftmost columns, the second
            // starting at width-1-overlap (for width 4096 and overlap 8, x 4087 to 4094). Both are
            // null when overlap is 0, as set by the static initializer.
            BufferedImage blendRightEdge = (overlap != 0) ? ColorAlpha.crop(sourceImage, 0, 0, overlap, height) : null;
            BufferedImage blendLeftEdge  = (overlap != 0) ? ColorAlpha.crop(sourceImage, width - 1 - overlap, 0, overlap, height) : null;
            
            BufferedImage blendEdgeA = (blendRightEdge != null) ? ColorAlpha.copy(blendRightEdge) : null;
            BufferedImage blendEdgeB = (blendLeftEdge != null) ? ColorAlpha.copy(blendLeftEdge) : null;

            AppLog.LOG.debug(strings[44]);

            // Re-read because the relative steps above may have moved the progress; later absolute
            // updates add to this base.
            lastProgress = (float) ((item != null) ? item.getProgress() : 0);

            remaining = 100 - lastProgress;
                  
            ProgressSpec subNode = null;

            // Example: 4 columns by 2 rows gives 8 tiles, with indexes 0 to 7 passed to writeTile.
            int totalTiles = (tileCount * tileRows);

            if (node1 != null) {
                ProgressRange nodeRange = node1.getRange();
                subNode = nodeRange.getSubProgress();

                // The sub-progress total lets node messages show "tile n of total".
                nodeRange.getSubProgress().setTotal(totalTiles);
            }
            
            for (int i = 0; i < totalTiles; i = i + 1) {
                // tileCount is passed in writeTile's tileRows slot and tileRows in its tileCols
                // slot, so inside writeTile "tileRows" counts tiles across the width.
                writeTile(sourceImage, overlap, tileCount, tileRows, i, outputDir0, subdir, strings[1], getName(), blendEdgeA, blendEdgeB);

                // i*100/totalTiles is integer division, applied before the float multiply.
                // Example: i 3 of 8 gives 300/8 = 37, times 0.69 gives 25.53.
                float tileProgress = i * 100 / totalTiles * 0.69F;

                updateProgress(item, true, lastProgress, tileProgress, strings[40] + i + "");

                if ((subNode != null)) {
                    subNode.setMessage(new Message(String.format(strings[6], (i + 1), totalTiles)));
                }
            }
        }
        
        updateProgress(item, false, 0, remaining * 0.1F, strings[45]);
        
        if (node1 != null) {
            node1.setMessage(new Message(strings[11]));
        }

        // Preview width is tileScale per column, e.g. 128 * 4 = 512. A source no wider than
        // minWidth keeps its own width, and the floor below then lifts the result to at least
        // minWidth.
        width = tileScale * tileCount;
        
        // size of the whole scaled image, never below minWidth
        if (size.width <= minWidth) {
            width = size.width;            
        }
        
        if (width < minWidth) {
            width = minWidth;
        }
        
        height = width / 2;
        TimeUtil.checkpoint(Boolean.valueOf(true));

        progress.info(strings[22]);
        BufferedImage finalImage = ColorAlpha.scale(sourceImage, width, height);
        // The scaled preview replaces the working image, and scaleWithBorder then scales it again
        // with the border.
        sourceImage = null; sourceImage = finalImage;

        progress.info(strings[37]);
        finalImage = null;
        
        TimeUtil.checkpoint(Boolean.valueOf(true));
        Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        
        AppLog.LOG.debug(strings[29]);
        TimeUtil.checkpoint(Boolean.valueOf(true));
        
        finalImage = ColorAlpha.scaleWithBorder(sourceImage, width, height, borderWidth);

        // The preview name comes from ImageSettings for the PREVIEW slot and pageName, with its
        // extension set from sourceFile; writeFile picks the format from that extension.
        String tempName = ErrorMessage.forFile(sourceFile).withExtension(ImageSettings.fileNameFor(ImageSlot.PREVIEW, pageName, true), true);
        Path outputFilePath = outputDir0.resolve(tempName);

        File outputFile = outputFilePath.toFile();
        boolean saveResult = ColorAlpha.writeFile(finalImage, outputFile, ImageFormat.fromFile(outputFile));
        
        progress.info(strings[0] + saveResult);

        String zeroVisibility = "";
        // The transform is built from both axes and origin whether the result goes to the document
        // or to FileScanner.save.
        Matrix4 matrix = Angles.toMatrix(xAxis, yAxis, zAxis, origin);

        if (document != null) {
            document.setTransform(matrix);
            
            ImageSettings meta = document.getMetadata();
            meta.setOriginalSize(size);
            meta.setSize(dimensionB);
            meta.setName(pageName);
            meta.setTileCount(tileCount);
            meta.setOverlap(overlap);
            meta.setZoom(zoom);
            meta.setOffset(0);
            document.setProcessed(true);
            meta.setType(strings[36]);

            document.setDepth(depth);
            document.setLayers(layers);
            document.setAlpha(alpha);
            document.setKeywords(keywords);
            document.setDescription(new Attribute(description, Path.class));
            document.setDate(date);
            
            document.setBaseName(getBaseName());
            document.getProperties().put(strings[32], (Object) strings[16]);
            // Marked unmodified after all the setters above, so the changes just made are not
            // reported as pending edits.
            document.setModified(false);
        }
        else {
            // With no document, the matrix is converted and written with the metadata to the file
            // named by BaseItem.NAMING with false.
            Matrix4 overlay = Converter.convert(matrix);
            Path path = outputPath.resolve(BaseItem.NAMING.fileName(getName(), false));
            
            FileScanner.save(
                pageIndex,
                ScanQuality.UHD, path, getName(), overlay, size, dimensionB,
                tileCount, overlap, zoom, 0, true, zeroVisibility, strings[46],
                depth, layers, alpha, keywords, description, orientation, pageLabel,
                date, null, settings, getBaseName(), ImageMode.UNDEFINED, null
            );
        }
        
        // Absolute update with delta 100 on top of lastProgress. Example: base 28 gives 128 and
        // base 0 gives 100; cachedStrings being null doubles the delta.
        updateProgress(item, true, lastProgress, 100.0F, strings[14]);
        
        if (node1 != null) {
            node1.setMessage(new Message(strings[27]));
        }
        
        return true;
    }
    
    /**
     * Writes tiles from the in-memory image
     * @return true if successful
     */
    
    public boolean generateTilesInMemory() {
        // Follows the same scale, tile, preview and metadata steps as generateTiles, but with no
        // progress updates or nodes, and it returns false when no in-memory image was given. Its
        // output subfolder is strings[1] rather than strings[35].
        BufferedImage source = this.image;

        if ((source == null)) {
            return false;
        }

        // The in-memory image's size is the original size; sourceFile is not read.
        Dimension size = new Dimension(source.getWidth(), source.getHeight());
        
        if (document != null) {
            document.getMetadata().setSize(size);
        }

        Path outputPath = getOutputPath();
        PathUtil.createDirectories(outputPath);

        Path outputDir0 = outputPath.resolve(strings[1]);
        PathUtil.createDirectories(outputDir0);

        int width = size.width;
        int height = size.height;
        
        Dimension dimensionB = new Dimension(size);

        if (debugDump) {
            AppLog.LOG.debug(strings[7]);

            BufferedImage debugImage = ColorAlpha.scale(source, maxSize, maxSize / 2);
            AppLog.LOG.debug(strings[12]);
            
            // pageSource is set only by the FileEntry constructor, while the in-memory constructor
            // leaves it unset.
            Path imagePath = outputDir0.resolve(pageName + suffix + pageSource.getFormat().getExtension());
            boolean saveResult = ColorAlpha.write(debugImage, imagePath, ImageFormat.JPG);
            
            AppLog.LOG.debug(strings[0] + saveResult);
            debugImage = null;
        }
        
        // width of a tile without its overlaps
        final int tileWidth = tileSize - 2 * overlap;
        // Same arithmetic as generateTiles: a 2048-pixel-high image gives 2 rows, 4 columns and a
        // 4096 by 2048 target.
        final int tileRows = height / tileWidth;
        tileCount = 2 * tileRows;
        int scaledWidth = tileWidth * tileCount;
        int scaledHeight = scaledWidth / 2;
        
        if (scaledWidth != width) {
            BufferedImage scaledImage = ColorAlpha.scale(source, scaledWidth, scaledHeight);

            AppLog.LOG.debug(strings[3]);
            source = scaledImage;
            scaledImage = null;
            
            TimeUtil.checkpoint(Boolean.valueOf(true));
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            
            AppLog.LOG.debug(strings[29]);
            TimeUtil.checkpoint(Boolean.valueOf(true));
            
            width = scaledWidth;
            height = scaledHeight;
            dimensionB.setSize(width, height);
        }
        
        if (blendEdges) {
            BufferedImage blendRightEdge = (overlap != 0) ? ColorAlpha.crop(source, 0, 0, overlap, height) : null;
            BufferedImage blendLeftEdge  = (overlap != 0) ? ColorAlpha.crop(source, width - 1 - overlap, 0, overlap, height) : null;
            
            BufferedImage blendEdgeA = (blendRightEdge != null) ? ColorAlpha.copy(blendRightEdge) : null;
            BufferedImage blendEdgeB = (blendLeftEdge != null) ? ColorAlpha.copy(blendLeftEdge) : null;

            AppLog.LOG.debug(strings[8]);

            int totalTiles = tileCount * tileRows;

            // Every tile is written in index order with the same arguments as generateTiles; if
            // blendEdges is false, none are.
            for (int i = 0; i < totalTiles; i = i + 1) {
                writeTile(source, overlap, tileCount, tileRows, i, outputDir0, subdir, strings[1], getName(), blendEdgeA, blendEdgeB);
            }
        }
        
        width = tileScale * tileCount;
        
        // size of the whole scaled image, never below minWidth
        if (size.width <= minWidth) {
            width = size.width;            
        }
        
        if (width < minWidth) {
            width = minWidth;
        }
        
        height = width / 2;
        TimeUtil.checkpoint(Boolean.valueOf(true));

        BufferedImage finalImage = ColorAlpha.scale(source, width, height);
        
        TimeUtil.checkpoint(Boolean.valueOf(true));
        Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        
        AppLog.LOG.debug(strings[29]);
        TimeUtil.checkpoint(Boolean.valueOf(true));
        
        // Here the already-scaled preview goes through scaleWithBorder, which keeps the same width
        // and height.
        finalImage = ColorAlpha.scaleWithBorder(finalImage, width, height, borderWidth);

        String tempName = ErrorMessage.forFile(sourceFile).withExtension(ImageSettings.fileNameFor(ImageSlot.PREVIEW, pageName, true), true);
        Path outputFilePath = outputDir0.resolve(tempName);

        File outputFile = outputFilePath.toFile();
        boolean saveResult = ColorAlpha.writeFile(finalImage, outputFile, ImageFormat.fromFile(outputFile));
        
        progress.info(strings[0] + saveResult);

        String zeroVisibility = "";
        Matrix4 matrix = Angles.toMatrix(xAxis, yAxis, zAxis, origin);

        if (document != null) {
            document.setTransform(matrix);
            
            ImageSettings meta = document.getMetadata();
            meta.setOriginalSize(size);
            meta.setSize(dimensionB);
            meta.setName(pageName);
            meta.setTileCount(tileCount);
            meta.setOverlap(overlap);
            meta.setZoom(zoom);
            meta.setOffset(0);
            document.setProcessed(true);
            // Type set from strings[46] here, against strings[36] in generateTiles; the property
            // key and value below also differ.
            meta.setType(strings[46]);
            
            document.setDepth(depth);
            document.setLayers(layers);
            document.setAlpha(alpha);
            document.setKeywords(keywords);
            document.setDescription(new Attribute(description, Path.class));
            document.setDate(date);
            
            document.setBaseName(getBaseName());
            document.getProperties().put(strings[33], (Object) strings[50]);
            document.setModified(false);
        }
        else {
            Matrix4 overlay = Converter.convert(matrix);
            Path path = outputPath.resolve(BaseItem.NAMING.fileName(getName(), false));
            
            FileScanner.save(
                pageIndex,
                ScanQuality.UHD, path, getName(), overlay, size, dimensionB,
                tileCount, overlap, zoom, 0, true, zeroVisibility, strings[46],
                depth, layers, alpha, keywords, description, orientation, pageLabel,
                date, null, settings, getBaseName(), ImageMode.UNDEFINED, null
            );
        }
        
        return true;
    }
    
    /**
     * Creates the in-memory image
     * @param item the item receiving progress updates
     * @param progressWeight progress factor
     * @return image contents
     */
    
    public BufferedImage readImage(Item item, float progressWeight, BufferedImage imageA) {
        // The imageA argument is not read. A null region makes readRegion decode the whole image.
        try {
            BufferedImage imageB = readRegion(item, progressWeight, null, false);

            if (imageB != null) {
                progress.info(strings[17] + getBaseName());
                return imageB;
            }
        }
        catch (Exception readError) {
            AppLog.LOG.error(AppLog.describe(readError));
        }
        
        // Reached both when readRegion returns null and when it throws; the caller sees null
        // either way and stops.
        progress.warn(strings[26] + getBaseName());
        return null;
    }
    
    /**
     * Reads a large image as two halves and joins them
     * @return the joined image, or null on failure
     */
    
    @Deprecated
    public BufferedImage readSplitImage(Item item, float progressWeight, Dimension size, BufferedImage image) {
        try {
            BufferedImage imageA = null;
            BufferedImage imageB = null;

            // Splits at floor(width * 0.5). Example: width 35001 gives a 17500-pixel left half and
            // a 17501-pixel right half, so the halves always add up to the full width.
            int width = size.width;
            int height = size.height;

            int widthA = (int) (width * .5);
            int widthB = width - widthA;
            int offset = 0;

            Rectangle region = new Rectangle(0, 0, widthA, height);

            AppLog.LOG.info(strings[51]);
            imageA = readRegion(item, progressWeight, region, false);
            
            boolean imageAValid = ((imageA != null));
            
            // The right half is not read if the left half fails, which saves a second large
            // decode.
            if (!imageAValid) {
                progress.warn(strings[25]);
                return null;
            }
            
            TimeUtil.checkpoint(Boolean.valueOf(true));
            
            region = null;
            region = new Rectangle(widthA, 0, widthB, height);

            AppLog.LOG.debug(strings[34]);
            imageB = readRegion(item, progressWeight, region, false);
            
            boolean imageBValid = ((imageB != null));
            
            if (!imageBValid) {
                progress.warn(strings[39]);
                return null;
            }
            
            TimeUtil.checkpoint(Boolean.valueOf(true));
            
            AppLog.LOG.debug(strings[48]);
            // TYPE_INT_RGB drops any alpha channel in the source; the SRC composite copies pixels
            // as they are instead of blending them.
            BufferedImage full = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            
            TimeUtil.checkpoint(Boolean.valueOf(true));
            Graphics2D g2d = full.createGraphics();
            
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));                                
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            
            AppLog.LOG.debug(strings[47]);
            // Each half is drawn at its own size, so no scaling happens and the bicubic hint has
            // no effect on the result.
            g2d.drawImage(imageA, offset, 0, widthA, height, null);
            
            TimeUtil.checkpoint(Boolean.valueOf(true));
            
            AppLog.LOG.debug(strings[23]);
            g2d.drawImage(imageB, widthA, 0, widthB, height, null);
            
            TimeUtil.checkpoint(Boolean.valueOf(true));
                        
            g2d.dispose(); g2d = null;
            
            AppLog.LOG.debug(strings[20]);
            TimeUtil.checkpoint(Boolean.valueOf(true));

            // Releasing both halves before gc() leaves only the joined image in memory.
            imageA = null;
            imageB = null;
            region = null;
                        
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            
            AppLog.LOG.debug(strings[4]);
            TimeUtil.checkpoint(Boolean.valueOf(true));
            
            return full;
        }
        catch (Exception readError) {
            progress.warn(strings[49] + getBaseName());
        }
        
        return null;
    }
    
    /**
     * Cuts one tile out of the image and writes it as a JPG file.
     * Tiles at the left and right ends take their overlap from the
     * opposite edge strip of the image.
     * 
     * @param image the image to be cut into tiles
     * @param tileIndex the position of the output tile
     */

    public void writeTile(BufferedImage image, int overlap, int tileRows, int tileCols, int tileIndex, Path outputDir, String folderA, String folderB, String tileFileName, BufferedImage blendEdgeA, BufferedImage blendEdgeB) {
        // The output tile keeps the source image's pixel type, so setDataElements copies raw pixel
        // data with no conversion.
        int imageType = image.getType();
        
        Rectangle region = null;

        // Tiles are counted from the bottom-right. Example: width 4096 with tileRows 4 and
        // tileCols 2 gives edgeW 1024. Index 0 maps to x 3072, y 1024, and index 5 maps to col 1,
        // vdx 1, x 2048, y 0.
        int edgeW = image.getWidth() / tileRows;
        int col = tileIndex / tileRows;
        int vdx = tileIndex - (col * tileRows);

        int x = (tileRows - 1 - vdx) * edgeW;
        int y = (tileCols - 1 - col) * edgeW;

        // edgeW is the tile size without overlap; the overlap is added on each side
        int blendWidth = edgeW + (overlap * 2);
        
        // Marks which side of the tile gets the wrapped strip: strings[2] for the leftmost column
        // (x 0), strings[41] for the rightmost.
        String blendMap = "";
        
        boolean sideEdge;
        boolean blendColumn = false;
        
        if ((overlap != 0)) {
            // The leftmost tile starts at x itself because there are no pixels left of 0, so it is
            // overlap narrower. The top row (col tileCols-1, y 0) does not step up. The bottom row
            // (col 0) is overlap shorter because no pixels lie below it.
            if ((vdx == tileRows - 1)) {
                sideEdge = true;
                blendMap = strings[2];
            
                if ((col == tileCols - 1)) {
                    region = new Rectangle(x, y, blendWidth - overlap, blendWidth);
                }
                else if ((col != 0)) {
                    region = new Rectangle(x, y - overlap, blendWidth - overlap, blendWidth);
                }
                else {
                    region = new Rectangle(x, y - overlap, blendWidth - overlap, blendWidth - overlap);
                    blendColumn = true;
                }
            }
            else if ((vdx == 0)) {
                // The rightmost tile steps left by overlap, and its width blendWidth-overlap makes
                // it end exactly at the image's right edge.
                sideEdge = true;
                blendMap = strings[41];
                
                if ((col == tileCols - 1)) {
                    region = new Rectangle(x - overlap, y, blendWidth - overlap, blendWidth);
                }
                else if ((col != 0)) {
                    region = new Rectangle(x - overlap, y - overlap, blendWidth - overlap, blendWidth);
                }
                else {
                    region = new Rectangle(x - overlap, y - overlap, blendWidth - overlap, blendWidth - overlap);
                    blendColumn = true;
                }
            }
            else {
                // Inner columns take the full overlap on both sides; only the top and bottom rows
                // are clipped vertically.
                sideEdge = false;
                
                if ((col == tileCols - 1)) {
                    region = new Rectangle(x - overlap, y, blendWidth, blendWidth);
                }
                else if ((col != 0)) {
                    region = new Rectangle(x - overlap, y - overlap, blendWidth, blendWidth);
                }
                else {
                    region = new Rectangle(x - overlap, y - overlap, blendWidth, blendWidth - overlap);
                    blendColumn = true;
                }
            }
        }
        else {
            // With no overlap each tile is an edgeW square at (x, y), and the pixels are used as
            // cut with no blending.
            region = new Rectangle(x, y, blendWidth, blendWidth);
            sideEdge = false;
            blendColumn = false;
        }

        BufferedImage readTile = ColorAlpha.copy(ColorAlpha.crop(image, region.x, region.y, region.width, region.height));
        
        BufferedImage modTile = null;

        // Tiles with no side strip and not in the bottom row are written as cut. The others are
        // built in a full blendWidth square so every tile file has the same size.
        if (!sideEdge && !blendColumn) {
            modTile = readTile;
        }
        else {
            Object readData = ColorAlpha.getDataElements(readTile);
            modTile = new BufferedImage(blendWidth, blendWidth, imageType);

            // When blendMap equals strings[24], the cut pixels are moved right by overlap, leaving
            // column 0 free for the strip taken from blendEdgeB.
            int xTmp = (blendMap.equals(strings[24])) ? overlap : 0;
            modTile.getRaster().setDataElements(xTmp, 0, readTile.getWidth(), readTile.getHeight(), readData);

            readData = null;

            // yTmp and h repeat the vertical start and height of the region above, so the strip
            // lines up row for row with the cut pixels.
            int yTmp = y - overlap;

            if ((col == tileCols - 1)) {
                yTmp = y;
            }

            int h = blendWidth;

            if (col == 0) {
                h = blendWidth - overlap;
            }
            
            BufferedImage source = null;
            
            int target = 0;

            // The strip goes to column 0 for strings[24] and to the last overlap columns for
            // strings[21]; with any other blendMap no strip is copied.
            if (blendMap.equals(strings[24])) {
                source = ColorAlpha.crop(blendEdgeB, 0, yTmp, overlap, h);
                target = 0;
            }
            else if (blendMap.equals(strings[21])) {
                source = ColorAlpha.crop(blendEdgeA, 0, yTmp, overlap, h);
                target = blendWidth - overlap;
            }

            if (source != null) {
                Object alphaMap = ColorAlpha.getDataElements(source);
                
                modTile.getRaster().setDataElements(target, 0, overlap, h, alphaMap);
                alphaMap = null;
            }
        }
        
        // The file path comes from the column and row indexes, so a given index always writes to
        // the same file and repeated runs overwrite it.
        File outputFile = ImageOutput.tilePath(col, vdx, outputDir, folderA, folderB, tileFileName, ImageSlot.TILE).toFile();
        ColorAlpha.writeFile(modTile, outputFile, ImageFormat.JPG);
        
        readTile = null;
        modTile = null;
    }

    /**
     * Increments <code>loadCount</code> and logs it
     */

    public void incrementLoadCount() {
        // Logs the new count each time the method is called.
        loadCount++;        
        AppLog.LOG.info(strings[18] + loadCount);
    }
    
    public static void setCachedStrings(String[] value) {
        // Replaces the array shared by every instance; null changes how updateProgress and the
        // in-memory constructor behave.
        PageTiler.cachedStrings = value;
    }
    
    public static String[] getCachedStrings() {
        return PageTiler.cachedStrings;
    }
    
    private static Exception wrapException(Exception error) {
        // Returns its argument unchanged, so readRegion throws the original exception.
        return error;
    }
    
    /**
     * Static and shared by all instances; writeTile receives overlap as a parameter, and the
     * generate methods pass this field.
     */
    private static int overlap;
    private static int borderWidth;
    /**
     * With overlap 0, each tile's visible width equals tileSize.
     */
    private static int tileSize;
    /**
     * Preview width per tile column, used before the minWidth floor is applied.
     */
    private static int tileScale;
        
    private static final String[] strings;

    static {
        // Builds the 55-slot message table from two blocks of chunks, each block with its own key
        // and first chunk length. The character that follows a chunk gives the next chunk's
        // length.
        String[] decoded = new String[55];
        int count = 0;
        
        // Makes cachedStrings non-null when the class loads, which holds until setCachedStrings is
        // called with null.
        PageTiler.setCachedStrings(new String[4]);
        
        String encrypted = "";
        int length = "".length();
        char chunkLength = '\u0017';
        int pos = -1;
        int key = 103;
        boolean secondBlock = false;

        while (true) {
            pos++;
            String chunk = encrypted.substring(pos, pos + chunkLength);
            char[] tmp = chunk.toCharArray();
            
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position, and each character
                // is XORed with key ^ mask.
                switch (i % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                tmp[i] = (char) (tmp[i] ^ (key ^ mask));
                i++;
            } while (i < tmp.length);
            
            // Interned, so equal messages share one String instance, and blendMap can be compared
            // with equals against other table entries.
            decoded[count++] = new String(tmp).intern();
            
            if ((pos += chunkLength) < length) {
                chunkLength = encrypted.charAt(pos);
                continue;
            }
            
            // After the first block, the loop restarts from position -1 with a new key and a new
            // first chunk length; the second pass ends the loop.
            if (secondBlock) {
                break;
            }
            
            encrypted = "";
            length = "".length();
            chunkLength = '\u001a';
            pos = -1;
            key = 90;
            secondBlock = true;
        }
        
        strings = decoded;
        
        // Set after the table is built: no overlap and no border, 1024-pixel tiles and 128 preview
        // pixels per tile column.
        PageTiler.overlap = 0;
        PageTiler.borderWidth = 0;
        PageTiler.tileSize = 1024;
        PageTiler.tileScale = 128;
    }
}
