/*
 * Turns a source image, read from a file or held in memory, into a grid of square JPEG tiles and a
 * downscaled preview. It then records sizes, tile layout and pose on a project document, saves
 * them directly through FileScanner, or both. generate reads the pixels, reading in two halves at
 * or above the threshold width. It optionally writes a thumbnail, resizes the image to a whole
 * number of tiles, calls writeTile for each grid cell, and writes a border-filled preview.
 * updateProgress and a ProgressSpec built from createProgressRanges report each stage. The static
 * headless flag is shared by every instance and changes both the tile loop and where the settings
 * end up.
 */
package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import imaging.ImageMode;

import error.ErrorInfo;
import geometry.Point3d;
import geometry.Vector3;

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
import java.util.Iterator;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Tiles source images and writes a scaled preview image.
 */
public class TiledImageWriter {

    /**
     * tiles per row, computed while generating
     */
    public int tilesPerRow = -1;
    /**
     * add einzaehlige versetzte Kopie an den raendern
     */
    public boolean feather = true;
    /**
     * save low-res thumbnail image in folder
     */
    public boolean saveThumbnail = false;
    /**
     * Width of thumbnail in px
     */
    public int previewWidth = 4096;
    /**
     * placed between base name and quality suffix of the thumbnail file name
     */
    private String separator = strings[6];
    /**
     * The list entry to be converted
     */
    @Nullable
    private FileEntry entry;
    /**
     * Count images written
     */
    private int counter = 0;
    /**
     * The bufferedimage being processed
     */
    private BufferedImage sourceImage;
    /**
     * File path of where all output will go
     */
    @NonNull
    private Path outputDir;
    /**
     * Source read by readImage and getImageSize; its base name is stored as the file base name,
     * and its path helps form the preview file name.
     */
    @NonNull
    private File sourceFile;
    /**
     * Page index handed unchanged to FileScanner.save.
     */
    private int pageIndex;
    /**
     * output file base name
     */
    @NonNull
    private String baseName;
    /**
     * File type of the entry or project, passed to FileScanner.save as its context argument.
     */
    public EntryValue context;

    /**
     * Passed to writeTile as its separator argument when tile paths are built; only the FileEntry
     * constructor sets it, to an empty string.
     */
    private String label;
    /**
     * Image title
     */
    public String title = "";
    /**
     * Image subject
     */
    public String subject = "";
    /**
     * Quality value forwarded unchanged to FileScanner.save.
     */
    public int quality = 0;
    /**
     * Display name of the image
     */
    public String displayName = "";
    /**
     * Image date
     */
    public Date date = new Date();
    /**
     * Offset, interval and maxValue are never changed here; they are only copied to the project or
     * the direct save.
     */
    private int offset = 0;
    private int interval = 1;
    private int maxValue = 255;
    /**
     * image width, in pixels, from which on {@link #readSplitImage(Task, float, Dimension, BufferedImage)} is used
     */
    public int threshold = 35000;
    /**
     * Task progress captured at the start of readImage and again just before the tile loop;
     * relative progress updates are added to this base.
     */
    float progressValue;
    /**
     * output JPEG tile size
     */
    private static int tileSize = 1024;
    /**
     * preview width per tile of a row
     */
    private static int unitSize = tileSize / 8;
    /**
     * pixels added on the tile edges
     */
    private static int overlap = 0;
    /**
     * Skew is only stored in the image settings or the direct save; no pixel operation in this
     * class uses it.
     */
    private double skew = -1.25;
    /**
     * Position and the three axes are combined by AngleMath.combine into the pose that is stored
     * at the end of generation.
     */
    private Point3d position = new Point3d(0, 0, 0);
    private Vector3 axisX = new Vector3(1, 0, 0);
    private Vector3 axisY = new Vector3(0, 1, 0);
    private Vector3 axisZ = new Vector3(0, 0, 1);
    /**
     * minimum width of the preview image
     */
    public int minWidth = 5000;
    /**
     * fill value for the border of the preview image
     */
    private static int fillColor = 0x0;
    /**
     * Receives the info and error messages; the project constructor replaces it only when a
     * non-null listener is given.
     */
    @NonNull
    private ProgressListener2 statusLog = CopyMode.DEFAULT_LISTENER;
    /**
     * When set, the results are written into this project's image settings; when null, they are
     * saved directly instead.
     */
    Document2 project;
    /**
     * Static, so one setHeadless call affects every writer in the process.
     */
    private static boolean headless = false;

    /**
     * {@link #position}
     */
    public Point3d getPosition() {
        return position;
    }

    public void setPosition(Point3d position) {
        this.position = position;
    }

    private double getSkew() {
        return this.skew;
    }

    /**
     * Per-image output directory, outputDir plus the base name; generate creates it before writing
     * anything.
     */
    public Path getOutputPath() {
        return this.outputDir.resolve(getBaseName());
    }

    /**
     * Settings file inside the output path, named by Document2.FILE_NAMES for the base name with
     * the flag set to true; the direct save uses the same name with false.
     */
    public Path getTargetPath() {
        Path path = getOutputPath();
        String base = Document2.FILE_NAMES.fileName(getBaseName(), true);
        return path.resolve(base);
    }

    /**
     * Leaves outputDir, sourceFile and baseName unassigned, although getOutputPath, readImage and
     * generate dereference them.
     */
    protected TiledImageWriter() {
    }

    public TiledImageWriter(int pageIndex,
                            @NonNull final String baseName,
                            @NonNull final EntryValue context,
                            @NonNull final File sourceFile,
                            @NonNull final Path outputDir) {
        // The separator is replaced by table entry 7, overriding entry 6 from the field
        // initializer, so instances built through this constructor name thumbnails differently.
        this.separator = strings[7];
        this.pageIndex = pageIndex;
        this.baseName = Objects.requireNonNull(baseName);
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.context = Objects.requireNonNull(context);
    }

    public TiledImageWriter(@NonNull Document2 project,
                            @Nullable ProgressListener2 log) {
        // The output directory is the parent folder of the project file, so image folders are
        // created next to it.
        this(project.getPageIndex(),
                project.getBaseName(),
                project.getFileType(),
                project.getSourcePath().toFile(),
                project.getProjectFile().getParent());
        this.project = project;
        this.displayName = Document2.displayName(project);

        this.feather = true;
        this.saveThumbnail = false;
        this.previewWidth = 4096;
        // Lowers minWidth from the default 5000 to 4096, so previews made for a project are at
        // least 4096 pixels wide.
        this.minWidth = 4096;
        // A null listener keeps the default listener.
        if(log!=null) statusLog = log;
        setPosition(project.getStartPosition());
    }

    public TiledImageWriter(@NonNull Document2 project,
                            @NonNull BufferedImage image,
                            Path outputDir,
                            String baseName) {
        // Headless state is read before any field is set, and AppState.launch is called with a
        // two-element array only when it is headless.
        boolean graphical = isGraphical();
        this.project = project;
        this.sourceImage = image;
        this.outputDir = outputDir;
        // The output base name comes from the project's image name; the baseName parameter only
        // builds the sourceFile path inside outputDir.
        this.baseName = project.getImageName();
        this.sourceFile = outputDir.resolve(baseName).toFile();
        // Axes and position are copied from the project so that generateFromImage stores the
        // project's own pose.
        this.axisX = project.getAxisX();
        this.axisY = project.getAxisY();
        this.axisZ = project.getAxisZ();
        this.position = project.getPosition();
        if (!graphical)
            AppState.launch(new String[2]);
    }

    public TiledImageWriter(@NonNull FileEntry entry, @NonNull Path outputDir) {
        boolean graphical = isGraphical();
        // Only this constructor assigns entry, and the thumbnail branches read the entry's format
        // extension.
        this.entry = Objects.requireNonNull(entry);
        this.pageIndex = entry.getPageIndex();
        this.baseName = entry.getBaseName();
        this.outputDir = Objects.requireNonNull(outputDir);
        this.context = entry.getFileType();
        this.label = "";
        this.sourceFile = this.entry.getFile();

        if(AppState.getInstance()!=null)
            setHeadless(!graphical);
    }

    /**
     * Uses {@link FilenameUtils#getBaseName(String)} on the source file name.
     */
    public String getFileBaseName() {
        // For example, a source named "scan.tif" gives "scan".
        return FilenameUtils.getBaseName(sourceFile.getName());
    }

    public String getBaseName() {
        return baseName;
    }

    /**
     * Reads the dimensions of the source image using {@link ImageUtil}.
     */
    @Nullable
    protected Dimension getImageSize() {
        // generate treats a null size as an unreadable source and stops before reading any pixels.
        return ImageUtil.readSize(sourceFile);
    }

    /**
     * Advances the task progress and the status of the list entry.
     *
     * @param task progress holder; nothing happens if null
     * @param relative if true the new value is current + addition (addition counted twice when headless)
     * @param current progress value
     * @param addition if relative - added to current; otherwise - added to the task's value
     * @param message if not null updates the entry status text
     */
    final void updateProgress(Task task, boolean relative,
                                     float current, float addition,
                                     String message) {
        // headless is read before the null check, so it reflects the flag at the time of the call.
        boolean headless = isHeadless();
        if(task==null) return;
        int oldint = task.getProgress();
        float newfloat;
        // Relative mode ignores the task's current value. For example, current 20 and addition 10
        // give 30, or 40 when headless because the addition is applied twice.
        if(relative) {
            newfloat = current + addition;
            if (headless)
                newfloat = newfloat + addition;
        }
        else newfloat = oldint + addition;
        // The cast truncates, so additions below one whole step often change nothing. A task at 20
        // plus 0.8 stays at 20.
        int newint = (int)newfloat;
        // Task and entry are updated only when the whole-number value changes; otherwise the
        // message is dropped as well.
        if (oldint != newint) {
            task.setProgress(newint);
            if (entry != null) {
                entry.setProgress(newint);
                if (message != null)
                    entry.setStatus(message);
            }
        }
    }

    /**
     * Reads the source file with an ImageIO reader chosen by its extension.
     *
     * @param task contains task name to add status information to
     * @param progressBase - this value (0-100) will be used as a basis of progress reporting for the read sequence
     * @param sourceRegion a Rectangle within the source image to be decoded
     * @param thumbnail passed on to the progress listener
     *
     * @return the source image
     */
    public BufferedImage readImage(Task task, float progressBase, Rectangle sourceRegion, boolean thumbnail) {
        BufferedImage image = null;
        progressValue = 0;
        // progressValue is reset first, so without a task the read listener starts from zero.
        if (task != null) progressValue = task.getProgress();

        try (FileInputStream fis = new FileInputStream(sourceFile)) {
            // The reader is chosen by the upper-cased file extension, so "scan.tif" looks for
            // readers registered for "TIF". If there is none, next() throws and the outer catch
            // returns null.
            Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(sourceFile.toString()).toUpperCase());
            ImageReader reader = iter.next();

            // false lets the reader seek backwards in the stream rather than only forward.
            reader.setInput(ImageIO.createImageInputStream(fis), false);
            // The listener gets this writer, the progress base, the task and the thumbnail flag,
            // so reading progress flows back through this class.
            reader.addIIOReadProgressListener(new ReadProgressListener(this, progressBase, task, thumbnail, reader));
            // Without a region the whole first image is decoded; with one, only that rectangle is
            // decoded, which readSplitImage uses to keep each read smaller.
            if (sourceRegion == null) {
                image = reader.read(0);
            } else {
                ImageReadParam param = reader.getDefaultReadParam();
                param.setSourceRegion(sourceRegion);
                // A failed region read is only logged at debug level; image stays null and the
                // caller sees the null.
                try {
                    image = reader.read(0, param);
                } catch (Exception e) {
                    Log.LOGGER.debug(Log.stackTrace(e));
                }
            }
            // Listeners are removed and the image stream is closed before dispose. Any exception
            // here goes to the outer catch, which logs it and returns null even if the pixels were
            // read.
            try {
                reader.removeAllIIOReadProgressListeners();
                if (reader.getInput()!=null) {
                    try {
                        if (reader.getInput() instanceof ImageInputStream)
                            ((ImageInputStream) reader.getInput()).close();
                    } catch (Exception e) {
                        throw e;
                    }
                }
            } catch (Exception e) {
                throw e;
            }
            reader.dispose();
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return null;
        }
        return image;
    }

    private static final String[] strings;

    // decodes the string table
    static {
        // 55 slots, matching the highest index 54 used below.
        String[] strs = new String[55];
        int s = 0;
        String str = "";
        int l = str.length();
        // k is the length of the current chunk; the first chunk of each pass is 18 characters.
        char k = 18;
        int key = 104;
        int i = -1;
        boolean secondPass = false;
        while (true) {
            i++;
            // i was just advanced past the length character, so the chunk starts right after it.
            char[] d = str.substring(i, i + k).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every seven positions within a chunk, and each character is
                // XORed with key ^ mask.
                switch (j % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                d[j] = (char) (d[j] ^ (key ^ mask));
                j++;
            } while (j < d.length);

            strs[s++] = new String(d).intern();
            // After a chunk, the character at i gives the next chunk's length; the loop's i++ then
            // skips that length character.
            i += k;
            if (i < l) {
                k = str.charAt(i);
                continue;
            }
            // A second pass repeats the same scheme over another source with key 109, appending to
            // the same array.
            if (secondPass)
                break;
            secondPass = true;
            str = "";
            l = str.length();
            k = 18;
            key = 109;
            i = -1;
        }
        strings = strs;
    }

    /**
     * generates tiled images and the image settings
     *
     * @param task
     *
     * @return whether the generation process was successful
     */
    public boolean generate(@NonNull Task task) {
        // The flag is captured once, so a change during generation does not alter the tile loop
        // condition.
        boolean headless = isHeadless();

        // A new spec is built only when the task already has a range: it sits under the tracker's
        // parent range, or under that range itself if there is no parent, and splits it into the
        // stages from createProgressRanges.
        ProgressSpec spec = task.getProgressSpec();
        ProgressSpec newSpec = null;
        if(spec!=null) {
            ProgressRange range = spec.getRange();
            if (range != null) {
                ProgressRange parentRange = range.getTracker().getRange();
                if (parentRange == null)
                    parentRange = range;
                newSpec = new ProgressSpec(parentRange, createProgressRanges());
            }
        }

        // Stage shares of the progress left at the start; together they come to .99.
        float progressRead = .14f,
                progressStatic = .01f,
                progressResize = .05f,
                progressWrite = .10f,
                progressGenerating = .69f;
        Dimension originalSize;

        int startProgress = 0;
        if (task != null) startProgress = task.getProgress();
        // For example, a task starting at 20 leaves 80 to distribute across the stages.
        float remainingProgress = 100 - startProgress;

        // With 80 remaining this adds 0.8, and 20.8 truncates back to 20, so neither the progress
        // nor this message changes.
        updateProgress(task, false, 0, remainingProgress * progressStatic, strings[13]);
        if(newSpec!=null)
            newSpec.setMessage(new Message(strings[35]));

        {
            // The size comes from getImageSize, and the project receives it even when it is null,
            // before the check below.
            originalSize = getImageSize();
            if (project != null)
                project.getImageSettings().setSize(originalSize);
        }

        if (originalSize == null) {
            String error = strings[2] + sourceFile;
            statusLog.error(error);
            // An addition of -1 lowers the task progress by one, which makes the error message
            // show.
            updateProgress(task, false, 0, -1, error);
            return false;
        }

        BufferedImage image = null;
        // At or above the threshold width, 35000 px by default, the image is read as two
        // half-width regions and joined.
        if (originalSize.width >= threshold) {
            image = readSplitImage(task, progressRead, originalSize, null);
        } else {
            image = loadImage(task, progressRead, null);
        }
        if (image == null) {
            return false;
        }

        if (newSpec != null)
            newSpec.setMessage(new Message(strings[8]));

        Path image_dir = getOutputPath();
        AppPaths.createDirectories(image_dir);

        // Tiles, thumbnail and preview all go into this subfolder; the same table entry is passed
        // to writeTile as its digestSeparator.
        Path image_subdir = image_dir.resolve(strings[48]);
        AppPaths.createDirectories(image_subdir);

        int imageWidth = originalSize.width;
        int imageHeight = originalSize.height;
        Dimension newSize = new Dimension(originalSize);

        // save preview
        if (saveThumbnail) {
            Log.LOGGER.debug(strings[23]);
            int thumbnailWidth = previewWidth;
            // The thumbnail is twice as wide as it is tall, e.g. 4096 gives 2048.
            int thumbnailHeight = thumbnailWidth / 2;

            BufferedImage thumbnail = ImageUtil.resize(image, thumbnailWidth, thumbnailHeight);
            Log.LOGGER.debug(strings[43]);
            {
                // The file name is the base name, the separator and the entry's format extension,
                // but the content is written as JPEG.
                boolean result = ImageUtil.writeTo(thumbnail,
                        image_subdir.resolve(baseName + separator + entry.getFormat().getExtension()),
                        ImageFormat.JPG);
                Log.LOGGER.debug(strings[40] + result);
            }
        }

        updateProgress(task, false, 0, remainingProgress * progressResize, strings[4]);
        if(newSpec!=null)
            newSpec.setMessage(new Message(strings[20]));

        // tile size without the overlap on both sides; the width becomes twice the row count of such tiles
        int tileStep = tileSize - 2 * overlap;
        // Whole tile rows that fit the height; the width is then forced to two tiles per row. For
        // example, height 10000 with a step of 1024 gives 9 rows, 18 tiles per row, and a target
        // of 18432 by 9216. A height below one step gives zero rows and a zero target width.
        int heightNew = imageHeight / tileStep;
        tilesPerRow = heightNew * 2;

        int widthNew = tileStep * tilesPerRow;
        int heightNew2 = widthNew / 2;

        // Only the width is compared, so an image whose width already matches keeps its original
        // height.
        if (widthNew != imageWidth) {

            statusLog.info(strings[15]);
            image = ImageUtil.resize(image, widthNew, heightNew2);
            Log.LOGGER.debug(strings[1]);
            // Pauses and a garbage collection request surround the resize, after the large
            // original has been replaced.
            TimeUtil.pause(true);
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(strings[0]);
            TimeUtil.pause(true);
            imageWidth = widthNew;
            imageHeight = heightNew2;
            newSize.setSize(imageWidth, imageHeight);
        }

        updateProgress(task, false, 0, remainingProgress * progressWrite, strings[34]);
        if(newSpec!=null)
            newSpec.setMessage(new Message(strings[49]));

        BufferedImage imageL = null, imageR = null, imageLL = null, imageRR = null;

        // When feather is false no tiles are written at all; only the preview and the settings
        // follow.
        if (feather) {
            // strips along the left and right border, copied into the edge tiles
            imageL = (overlap == 0 ? null :
                    ImageUtil.crop(image, 0,0, overlap, imageHeight));
            imageR = (overlap == 0 ? null :
                    ImageUtil.crop(image, imageWidth - 1 - overlap, 0, overlap, imageHeight));
            imageLL = (imageL == null ? null : ImageUtil.copy(imageL));
            imageRR = (imageR == null ? null : ImageUtil.copy(imageR));

            Log.LOGGER.debug(strings[9]);

            //Writes output tiles
            progressValue = 0;
            // Progress for the tile loop is rebased on the task's current value, and the remaining
            // share is recomputed from it.
            if (task != null) progressValue = task.getProgress();
            remainingProgress = 100 - progressValue;

            // For example, 18 tiles per row and 9 rows give 162 tiles.
            int totalTiles = tilesPerRow * heightNew,
                    tileCounter = 0;

            ProgressTracker tracker = null;
            if(newSpec!=null) {
                ProgressRange range = newSpec.getRange();
                tracker = range.getTracker();
                // The tracker total matches the loop count, so each next call advances it by one
                // tile.
                range.getTracker().setTotal(totalTiles);
            }

            // when headless the first tile is written before the count is checked
            while ((headless && tileCounter == 0) || tileCounter < totalTiles) {
                // for each tile ...
                writeTile(image,
                        overlap,
                        tilesPerRow,
                        heightNew,
                        tileCounter,
                        image_subdir,
                        label,
                        strings[48],
                        getBaseName(),
                        imageLL,
                        imageRR);

                // The percentage is an integer division done before the share is applied. For
                // example, tile 81 of 162 gives 50, then 34.5.
                float currentTile = ((tileCounter * 100 / totalTiles) * progressGenerating);
                // Relative to the rebased value, so the progress climbs with each tile; headless
                // runs add the step twice.
                updateProgress(task, true, progressValue, currentTile, strings[22] + tileCounter+"");
                // The displayed tile number starts at 1, while the count passed to updateProgress
                // starts at 0.
                if (tracker!=null) tracker.next(new Message(
                        String.format(strings[10], tileCounter+1, totalTiles)));

                tileCounter++;
            }
        }

        updateProgress(task, false, 0, remainingProgress * progressWrite, strings[33]);
        if(newSpec!=null)
            newSpec.setMessage(new Message(strings[5]));

        // The preview width is 128 pixels per tile column. For example, 18 columns give 2304; that
        // is raised to minWidth (5000, or 4096 with a project), and the height is half the width.
        int returnX = unitSize * tilesPerRow;
        int returnY;

        // A source no wider than minWidth keeps its original width, which the next check then
        // raises to minWidth.
        if (originalSize.width <= minWidth)
            returnX = originalSize.width;

        if (returnX < minWidth)
            returnX = minWidth;

        returnY = returnX / 2;

        TimeUtil.pause(true);
        statusLog.info(strings[14]);
        // The preview is scaled from the possibly resized tiling image, not from the original
        // file, and the large image reference is released afterwards.
        BufferedImage buffered = ImageUtil.resize(image, returnX, returnY);
        image = null;
        statusLog.info(strings[36]);

        TimeUtil.pause(true);
        Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        Log.LOGGER.debug(strings[0]);

        //add border edges
        TimeUtil.pause(true);
        // Border fill uses fillColor, which is 0.
        buffered = ImageUtil.fillBorder(buffered, returnX, returnY, fillColor);
        // The preview file name comes from ImageSettings.fileNameFor for the PREVIEW slot,
        // resolved through ErrorMessage.forFile(sourceFile) and placed in the tile subfolder; the
        // format follows the file's extension.
        File outputFile = image_subdir.resolve(ErrorMessage.forFile(sourceFile).resolve(ImageSettings.fileNameFor(ImageSlot.PREVIEW, baseName, true), true)).toFile();
        {
            boolean result = ImageUtil.write(buffered, outputFile, ImageFormat.forFile(outputFile));
            statusLog.info(strings[40] + result);
        }

        // Maximum intensity and the error text are fixed at 0 and empty and are only passed on.
        int maxIntensity = 0;
        String error = "";
        // combines the axes and the position
        ErrorInfo books = AngleMath.combine(
                axisX, axisY, axisZ, position);
        if(project!=null) {
            // The project receives the pose, both sizes, the tile layout and the metadata, then is
            // marked tiled and unmodified.
            project.setPose(books);
            ImageSettings settings = project.getImageSettings();
            settings.setOriginalSize(originalSize);
            settings.setSize(newSize);
            settings.setBaseName(baseName);
            settings.setTilesPerRow(tilesPerRow);
            settings.setOverlap(overlap);
            settings.setSkew(skew);
            settings.setMaxIntensity(maxIntensity);
            project.setTiled(true);
            settings.setMode(strings[16]);
            project.setOffset(offset);
            project.setInterval(interval);
            project.setMaxValue(maxValue);
            project.setSubject(subject);
            project.setOpener(new FileOpener(title, Path.class));
            project.setDate(date);
            project.setFileBaseName(getFileBaseName());
            project.getProperties().set(strings[41]
                    , (Object) strings[27]);
            project.setModified(false);
        }
        // without a project, or when headless, the settings are saved directly
        if (project == null || headless) {
            // The pose is converted before the direct save; the project already holds the
            // unconverted one.
            books = ScanUtils.convert(books);
            FileScanner.save(pageIndex,
                    ScanQuality.UHD,
                    image_dir.resolve(Document2.FILE_NAMES.fileName(getBaseName(), false)),
                    getBaseName(), books,
                    originalSize, newSize,
                    tilesPerRow, overlap, skew, maxIntensity, true,
                    error, strings[16],
                    offset, interval, maxValue, subject, title, quality, displayName, date, null, context, getFileBaseName(), ImageMode.UNDEFINED, null);
        }
        // Relative update adding 100 to the rebased value (twice when headless), which closes the
        // progress bar.
        updateProgress(task, true,
                progressValue,
                100,
                strings[46]);
        if(newSpec!=null)
            newSpec.setMessage(new Message(strings[32]));
        return true;
    }

    /**
     * generates tiled images and the image settings from the image held in memory
     *
     * @return whether the generation process was successful
     */
    public boolean generateFromImage() {
        boolean headless = isHeadless();
        // Dimensions come from the in-memory image set by the image constructor; no file is read
        // and no progress is reported in this method.
        final Dimension originalSize = new Dimension(sourceImage.getWidth(), sourceImage.getHeight());

        if (project != null)
            project.getImageSettings().setSize(originalSize);

        if (sourceImage == null) {
            return false;
        }

            BufferedImage image = sourceImage;

            Path image_dir = getOutputPath();
            AppPaths.createDirectories(image_dir);

            // The subfolder here uses table entry 12, while writeTile still receives entry 48 as
            // its digestSeparator.
            Path image_subdir = image_dir.resolve(strings[12]);
            AppPaths.createDirectories(image_subdir);

            int imageWidth = originalSize.width;
            int imageHeight = originalSize.height;
            Dimension newSize = new Dimension(originalSize);

            // save preview
            if (saveThumbnail) {
                // The thumbnail follows the same rules as in generate, including reading the
                // entry's format extension.
                Log.LOGGER.debug(strings[17]);
                int thumbnailWidth = previewWidth;
                int thumbnailHeight = thumbnailWidth / 2;

                BufferedImage thumbnail = ImageUtil.resize(image, thumbnailWidth, thumbnailHeight);

                Log.LOGGER.debug(strings[24]);
                {
                    boolean result = ImageUtil.writeTo(thumbnail,
                            image_subdir.resolve(baseName + separator + entry.getFormat().getExtension()),
                            ImageFormat.JPG);
                    Log.LOGGER.debug(strings[30] + result);
                }
            }

            // tile size without the overlap on both sides; the width becomes twice the row count of such tiles
            int tileStep = tileSize - 2 * overlap;
            int heightNew = imageHeight / tileStep;
            tilesPerRow = heightNew * 2;

            int widthNew = tileStep * tilesPerRow;
            int heightNew2 = widthNew / 2;

            if (widthNew != imageWidth) {

                image = ImageUtil.resize(image, widthNew, heightNew2);
                Log.LOGGER.debug(strings[54]);
                TimeUtil.pause(true);
                Runtime runtime = Runtime.getRuntime();
                runtime.freeMemory();
                runtime.gc();
                Log.LOGGER.debug(strings[53]);
                TimeUtil.pause(true);
                imageWidth = widthNew;
                imageHeight = heightNew2;
                newSize.setSize(imageWidth, imageHeight);
            }

            BufferedImage imageL = null, imageR = null, imageLL = null, imageRR = null;

            if (feather) {
                // strips along the left and right border, copied into the edge tiles
                imageL = (overlap == 0 ? null :
                        ImageUtil.crop(image, 0,0, overlap, imageHeight));
                imageR = (overlap == 0 ? null :
                        ImageUtil.crop(image, imageWidth - 1 - overlap, 0, overlap, imageHeight));
                imageLL = (imageL == null ? null : ImageUtil.copy(imageL));
                imageRR = (imageR == null ? null : ImageUtil.copy(imageR));

                Log.LOGGER.debug(strings[25]);

                // When headless, one tile is written even if the count is zero.
                int totalTiles = tilesPerRow * heightNew,
                        tileCounter = 0;

                // when headless the first tile is written before the count is checked
                while ((headless && tileCounter == 0) || tileCounter < totalTiles) {

                    // for each tile ...
                    writeTile(image,
                            overlap,
                            tilesPerRow,
                            heightNew,
                            tileCounter,
                            image_subdir,
                            label,
                            strings[48],
                            getBaseName(),
                            imageLL,
                            imageRR);

                    tileCounter++;
                }
            }

            // Same preview sizing as in generate: 128 pixels per column, clamped up to minWidth,
            // with the height half the width.
            int returnX = unitSize * tilesPerRow;
            int returnY;

            if (originalSize.width <= minWidth)
                returnX = originalSize.width;

            if (returnX < minWidth)
                returnX = minWidth;

            returnY = returnX / 2;

            TimeUtil.pause(true);
            BufferedImage buffered = ImageUtil.resize(image, returnX, returnY);
            image = null;

            TimeUtil.pause(true);
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(strings[0]);

            //add border edges
            TimeUtil.pause(true);
            buffered = ImageUtil.fillBorder(buffered, returnX, returnY, fillColor);
            File outputFile = image_subdir.resolve(ErrorMessage.forFile(sourceFile).resolve(ImageSettings.fileNameFor(ImageSlot.PREVIEW, baseName, true), true)).toFile();
            {
                boolean result = ImageUtil.write(buffered, outputFile, ImageFormat.forFile(outputFile));
                statusLog.info(strings[40] + result);
            }

            int maxIntensity = 0;
            String error = "";
            // combines the axes and the position
            ErrorInfo books = AngleMath.combine(
                    axisX, axisY, axisZ, position);
            if (project != null) {
                project.setPose(books);
                ImageSettings settings = project.getImageSettings();
                settings.setOriginalSize(originalSize);
                settings.setSize(newSize);
                settings.setBaseName(baseName);
                settings.setTilesPerRow(tilesPerRow);
                settings.setOverlap(overlap);
                settings.setSkew(skew);
                settings.setMaxIntensity(maxIntensity);
                project.setTiled(true);
                // The project's mode uses table entry 47, while the direct save below passes entry
                // 16.
                settings.setMode(strings[47]);
                project.setOffset(offset);
                project.setInterval(interval);
                project.setMaxValue(maxValue);
                project.setSubject(subject);
                project.setOpener(new FileOpener(title, Path.class));
                project.setDate(date);
                project.setFileBaseName(getFileBaseName());
                project.getProperties().set(strings[37]
                        , (Object) strings[18]);
                project.setModified(false);
                // Graphical runs with a project stop here; headless runs and runs without a
                // project continue to the direct save.
                if(!headless) return true;
            }
            books = ScanUtils.convert(books);
            FileScanner.save(pageIndex,
                    ScanQuality.UHD,
                    image_dir.resolve(Document2.FILE_NAMES.fileName(getBaseName(), false)),
                    getBaseName(), books,
                    originalSize, newSize,
                    tilesPerRow, overlap, skew, maxIntensity, true,
                    error, strings[16],
                    offset, interval, maxValue, subject, title, quality, displayName, date, null, context, getFileBaseName(), ImageMode.UNDEFINED, null);

        return true;
    }

    /**
     *
     * @param task contains status of processing
     * @param writeProgress {@link #readImage(Task, float, Rectangle, boolean)}
     * @param image ignored
     * @return source image
     */
    public BufferedImage loadImage(Task task, float writeProgress, BufferedImage image) {
        BufferedImage image2 = null;
        try {
            // Reads the whole image without a region; a null result or an exception both end in
            // the error message and a null return.
            image2 = readImage(task, writeProgress, null, false);
            if (image2 != null) {
                statusLog.info(strings[21] + getFileBaseName());
                return image2;
            }
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
        }
        statusLog.error(strings[28] + getFileBaseName());
        return null;
    }

    /**
     * reads first left half and then the other (right) half of the source image and recombines
     *
     * @param progress contains status of processing
     * @param writeProgress {@link #readImage(Task, float, Rectangle, boolean)}
     * @param imageDimension of the source image to process
     * @param image ignored, replaced by the combined image
     *
     * @return source image
     */
    @Deprecated
    public BufferedImage readSplitImage(Task progress, float writeProgress, Dimension imageDimension, BufferedImage image) {
        try {
            int imageWidth = imageDimension.width;
            int imageHeight = imageDimension.height;
            // The left half is rounded down. For example, width 40001 gives a left region 20000
            // wide and a right region 20001 wide.
            int splitWidthLimit = (int) (0.5 * imageWidth);
            Rectangle r = new Rectangle(0, 0, splitWidthLimit, imageHeight);
            Log.LOGGER.info(strings[11]);

            // Both halves use the same progress base, so the read listener reports each half
            // against the same starting point.
            BufferedImage image2 = readImage(progress, writeProgress, r, false);
            if (image2 != null) {
                TimeUtil.pause(true);
            } else {
                statusLog.error(strings[51]);
                return null;
            }

            r = new Rectangle(splitWidthLimit, 0, imageWidth - splitWidthLimit, imageHeight);
            Log.LOGGER.debug(strings[44]);

            BufferedImage image2a = readImage(progress, writeProgress, r, false);
            if (image2a != null) {
                TimeUtil.pause(true);
            } else {
                statusLog.error(strings[39]);
                return null;
            }

            Log.LOGGER.debug(strings[3]);
            // The joined image is TYPE_INT_RGB whatever the source type was, so any alpha channel
            // is lost.
            image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
            TimeUtil.pause(true);

            Graphics2D g2d = image.createGraphics();
            // SRC replaces the destination pixels instead of blending with them.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, (float) 1.0));
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            Log.LOGGER.debug(strings[50]);
            // Each half is drawn at its own size, so no scaling takes place; the bicubic hint has
            // no visible effect here.
            g2d.drawImage(image2, 0, 0, splitWidthLimit, imageHeight, null);
            TimeUtil.pause(true);

            Log.LOGGER.debug(strings[45]);
            g2d.drawImage(image2a, splitWidthLimit, 0, imageWidth - splitWidthLimit, imageHeight, null);
            TimeUtil.pause(true);

            g2d.dispose();
            Log.LOGGER.debug(strings[38]);
            TimeUtil.pause(true);

            // The half images are released before a collection is requested, so only the joined
            // copy stays in memory.
            image2 = null;
            image2a = null;

            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(strings[0]);
            TimeUtil.pause(true);

            return image;
        } catch (Exception e) {
            statusLog.error(strings[42] + getFileBaseName());
        }
        return null;
    }

    /**
     * Writes one tile, widened by the overlap; edge tiles get a border strip copied in.
     *
     * @param image source image
     * @param tileWidth overlap in pixels
     * @param sectionWidth tiles per row
     * @param rowHeight number of rows
     * @param index of this tile
     * @param directory output directory
     */
    public void writeTile(BufferedImage image,
                   int tileWidth,
                   int sectionWidth,
                   int rowHeight,
                   int index,
                   Path directory,
                   String separator,
                   String digestSeparator,
                   String deviceExtension,
                   BufferedImage imageLL, BufferedImage imageRR) {
        // The padded tile uses the source image's pixel type so that raw data elements can be
        // copied between them.
        int imageType = image.getType();

        // The tile edge is the image width divided by tiles per row, e.g. 18432 / 18 = 1024.
        int sectionHeight = image.getWidth() / sectionWidth;
        // zeroCol is the grid row (index / tiles per row) and zeroRow the position within that
        // row. For example, index 20 with 18 per row gives zeroCol 1 and zeroRow 2.
        int zeroCol = index / sectionWidth;
        int zeroRow = index - (sectionWidth * zeroCol);

        // The grid is counted from the bottom-right corner. Index 20 in an 18×9 grid of 1024-pixel
        // tiles starts at x (18-1-2)*1024 = 15360 and y (9-1-1)*1024 = 7168.
        int startXrHideText = (sectionWidth - 1 - zeroRow) * sectionHeight;
        int startYrHideText = (rowHeight - 1 - zeroCol) * sectionHeight;
        // sH is the tile edge plus the overlap on both sides.
        int sH = sectionHeight + 2 * tileWidth;
        Rectangle sectionRect;

        // Overlap margins apply only when the overlap is non-zero; with 0, each tile is exactly
        // its grid cell.
        boolean sharing = (tileWidth != 0);
        boolean expand = false, shrink = false;
        String column = "";

        if (sharing) {
            // The last cell of a row lies at x 0, so there is no margin to its left: the crop
            // starts at the cell and is one overlap narrower. The top grid row likewise gets no
            // margin above, and the bottom row is one overlap shorter.
            if (zeroRow == (sectionWidth - 1)) {
                expand = true;
                column = strings[26];

                if (zeroCol == (rowHeight - 1)) {
                    shrink = false;
                    sectionRect = new Rectangle(startXrHideText, startYrHideText, sH - tileWidth, sH);
                } else if (zeroCol != 0) {
                    shrink = false;
                    sectionRect = new Rectangle(startXrHideText, startYrHideText - tileWidth, sH - tileWidth, sH);
                } else {
                    sectionRect = new Rectangle(startXrHideText, startYrHideText - tileWidth, sH - tileWidth, sH - tileWidth);
                    shrink = true;
                }
            } else if (zeroRow == 0) {
                expand = true;
                column = strings[31];

                if (zeroCol == (rowHeight - 1)) {
                    shrink = false;
                    sectionRect = new Rectangle(startXrHideText - tileWidth, startYrHideText, sH - tileWidth, sH);
                } else if (zeroCol != 0) {
                    shrink = false;
                    sectionRect = new Rectangle(startXrHideText - tileWidth, startYrHideText - tileWidth, sH - tileWidth, sH);
                } else {
                    sectionRect = new Rectangle(startXrHideText - tileWidth, startYrHideText - tileWidth, sH - tileWidth, sH - tileWidth);
                    shrink = true;
                }
            } else {
                shrink = false;

                if (zeroCol == (rowHeight - 1)) {
                    expand = false;
                    sectionRect = new Rectangle(startXrHideText - tileWidth, startYrHideText, sH, sH);
                } else if (zeroCol != 0) {
                    expand = false;
                    sectionRect = new Rectangle(startXrHideText - tileWidth, startYrHideText - tileWidth, sH, sH);
                } else {
                    expand = false;
                    sectionRect = new Rectangle(startXrHideText - tileWidth, startYrHideText - tileWidth, sH, sH - tileWidth);
                    shrink = true;
                }
            }
        } else
            sectionRect = new Rectangle(startXrHideText, startYrHideText, sH, sH);

        // The crop is copied so that the tile does not share pixel data with the large source
        // image.
        BufferedImage out0 = ImageUtil.crop(image, sectionRect.x, sectionRect.y, sectionRect.width, sectionRect.height);
        out0 = (ImageUtil.copy(out0));
        BufferedImage out2 = null;
        // Narrower or shorter crops are placed into a full sH×sH tile, shifted right by the
        // overlap when column equals table entry 19; any uncovered area keeps the new image's
        // initial pixel values.
        if(expand || shrink)
        {
            // place the cropped region into a full-size tile
            Object out1 = ImageUtil.getPixels(out0);
            out2 = new BufferedImage(sH, sH, imageType);
            out2.getRaster().setDataElements(
                    (column.equals(strings[19]) ? tileWidth : 0)//x
                    , 0//y
                    , out0.getWidth(), out0.getHeight()
                    , out1);

            // vertical position and height of the border strip
            int y0 = startYrHideText - tileWidth;
            if (zeroCol == (rowHeight - 1))
                y0 = startYrHideText;
            int h0 = sH;
            if (zeroCol == 0)
                h0 = sH - tileWidth;

            BufferedImage imageL1R0 = null;
            int x0 = 0;
            // Column entry 19 takes its strip from the right border copy at x 0; entry 52 takes it
            // from the left border copy at the tile's right edge, so the strip wraps around the
            // image.
            if (column.equals(strings[19])) {
                imageL1R0 = ImageUtil.crop(imageRR, 0, y0, tileWidth, h0);
                x0 = 0;
            } else if (column.equals(strings[52])) {
                imageL1R0 = ImageUtil.crop(imageLL, 0, y0, tileWidth, h0);
                x0 = sH - tileWidth;
            }

            // When column matches neither entry, only the shifted crop is kept.
            if (imageL1R0!=null) {
                out1 = ImageUtil.getPixels(imageL1R0);
                out2.getRaster().setDataElements(
                        x0, 0
                        , tileWidth, h0
                        , out1);
            }
        }
        else out2 = out0;

        out0 = null;

        // The tile path is built from the row and column indices, the directory and the three name
        // parts; the tile is written as JPEG.
        Path destdir = ImageOutput.tilePath(zeroCol, zeroRow, directory, separator, digestSeparator, deviceExtension, ImageSlot.TILE);
        ImageUtil.write(out2,
                destdir.toFile(),
                ImageFormat.JPG);
    }

    public void incrementCounter() {
        counter++;
        Log.LOGGER.info(strings[29] + counter);
    }

    /**
     * Process-wide: it changes the tile loop and the settings-saving path of every writer.
     */
    public static void setHeadless(boolean state) {
        headless = state;
    }

    public static boolean isHeadless() {
        return headless;
    }

    public static boolean isGraphical() {
        return !isHeadless();
    }

    /**
     * Seven consecutive ranges covering 0 to 100 without gaps, in the stage order that generate
     * reports; only the fifth range, 30 to 70, passes the extra argument 50.
     */
    public static ProgressRange[] createProgressRanges() {
        return new ProgressRange[] {
                new ProgressRange(0f, 1f),
                new ProgressRange(1f, 14f),
                new ProgressRange(14f, 20f),
                new ProgressRange(20f, 30f),
                new ProgressRange(30f, 70f, 50),
                new ProgressRange(70f, 85f),
                new ProgressRange(85f, 100f),
        };
    }
}
