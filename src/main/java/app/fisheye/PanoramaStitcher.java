/*
 * Runs an external stitching tool over a source folder and writes its results into a target
 * folder. getToolPath finds the executable either from user settings or under a bundled base
 * directory built in the static initializer. stitch() validates the setup, builds the command line
 * (tool, source, target, lowercase layout name, then optional flag/value pairs from the public
 * fields), runs it with the tool's folder as the working directory, and logs the output and exit
 * code. runStitch and stitchWithLog wrap this for a BaseItem: they create the output folder,
 * choose the source path and layout, and treat any nonzero exit as failure.
 */
package app.fisheye;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Objects;

import annot.NotNull;
import annot.Nullable;
import core.AppSettings;
import unnamed.BaseItem;
import unnamed.BaseSettings;
import unnamed.CacheStore;
import unnamed.CopyMode;
import unnamed.ImageFormat;
import unnamed.Messages;
import unnamed.MetadataKey;
import unnamed.PathUtil;
import unnamed.Platform;
import unnamed.ProcessRunner;
import unnamed.ProgressItem;

public class PanoramaStitcher {
    private static final String strings[];
    /**
     * Base directory of the bundled tools, assembled from five table entries in the static
     * initializer.
     */
    private static final Path toolPath;
    /**
     * Set to true at the end of the static initializer.
     */
    private static final Boolean decoded;

    public static Path getToolPath() {
        String[] flags = ImageOps.getFlags();
        // Without bundled tools, the configured stitcher path is used exactly as given.
        if (!Platform.usesBundledTools()) {
            return Paths.get(BaseSettings.getInstance().getStitcherPath());
        }
        Path toolFile;
        if (isDecoded()) {
            toolFile = Paths.get(strings[18], strings[10], strings[7], strings[21], strings[12]);
            // With flags null, the choice falls back to the same relative path used in the
            // non-decoded branch.
            if (flags == null) {
                toolFile = Paths.get(strings[5], strings[29], strings[24], strings[32], strings[27]);
            }
        } else {
            toolFile = Paths.get(strings[5], strings[29], strings[24], strings[32], strings[27]);
        }
        return toolPath.resolve(toolFile);
    }

    private static boolean isDecoded() {
        return decoded;
    }

    @NotNull
    public final Path sourceFolder;
    @NotNull
    public final Path targetFolder;
    @NotNull
    public final OutputLayout layout;
    /**
     * Tuning values sent to the tool as flag/value pairs; validate() requires featureLimit,
     * blockSize, bandCount and scale to be at least 1, threshold at least 0, and confidence at
     * least 0.05.
     */
    public boolean enabled = true;
    public int featureLimit = 16;
    public int blockSize = 8;
    public int threshold = 0;
    public int scale = 1;
    public int bandCount = 2;
    public float confidence = 0.5f;
    public boolean feather = true;
    /**
     * Brightness and contrast are sent only when they differ from 1, so 1 leaves them off the
     * command line.
     */
    public int brightness = 1;
    public int contrast = 1;
    @NotNull
    public String extraArgs = "";
    @NotNull
    public final ProgressItem log;

    /**
     * A null layout becomes FOLDER and a null log becomes CopyMode.DEFAULT; null paths throw
     * NullPointerException.
     */
    public PanoramaStitcher(
        @NotNull Path sourceFolder, @NotNull Path targetFolder, @Nullable OutputLayout layout, @Nullable ProgressItem log
    ) {
        this.sourceFolder = Objects.requireNonNull(sourceFolder);
        this.targetFolder = Objects.requireNonNull(targetFolder);
        this.layout = layout == null ? OutputLayout.FOLDER : layout;
        this.log = log == null ? CopyMode.DEFAULT : log;
    }

    public PanoramaStitcher(@NotNull Path sourceFolder, @NotNull Path targetFolder, @Nullable OutputLayout layout) {
        this(sourceFolder, targetFolder, layout, null);
    }

    public PanoramaStitcher(@NotNull Path sourceFolder, @NotNull Path targetFolder) {
        this(sourceFolder, targetFolder, null);
    }

    /**
     * Returns -1 without starting a process when validation fails; otherwise returns the tool's
     * exit code.
     */
    public int stitch() {
        if (!validate()) {
            log.error(strings[17]);
            return -1;
        } else {
            ArrayList<String> arguments = new ArrayList<>();
            // The first four arguments are positional, so their order must stay tool, source,
            // target, layout.
            arguments.add(getToolPath().toString());
            arguments.add(sourceFolder.toString());
            arguments.add(targetFolder.toString());
            // For example, STITCHED_UHD_FOLDER is sent as "stitched_uhd_folder".
            arguments.add(layout.name().toLowerCase());
            // The option pairs are appended only when isDecoded() returns false.
            if (!isDecoded()) {
                arguments.add(strings[20]);
                arguments.add(Boolean.toString(enabled));
                arguments.add(strings[3]);
                arguments.add(Integer.toString(featureLimit));
                arguments.add(strings[26]);
                arguments.add(Integer.toString(blockSize));
                arguments.add(strings[28]);
                arguments.add(Integer.toString(threshold));
                arguments.add(strings[25]);
                arguments.add(Integer.toString(scale));
                arguments.add(strings[23]);
                arguments.add(Integer.toString(bandCount));
                arguments.add(strings[16]);
                arguments.add(Float.toString(confidence));
                arguments.add(strings[13]);
                arguments.add(Boolean.toString(feather));
                if (brightness != 1) {
                    arguments.add(strings[4]);
                    arguments.add(Integer.toString(brightness));
                }

                if (contrast != 1) {
                    arguments.add(strings[19]);
                    arguments.add(Integer.toString(contrast));
                }

                if (!extraArgs.isEmpty()) {
                    arguments.add(strings[11]);
                    arguments.add(extraArgs);
                }
            }

            // Collects all process output so it can be logged as one message; 1000 is only the
            // starting capacity and the buffer grows as needed.
            StringWriter output = new StringWriter(1000);
            int exitCode = ProcessRunner.runProcess(
                output, getToolPath().getParent().toFile(), arguments.toArray(new String[0])
            );
            log.info(output.toString());
            log.info(strings[9] + exitCode);
            // The log is marked done even when the exit code is nonzero.
            log.done();
            return exitCode;
        }
    }

    /**
     * Checks run in order and stop at the first failure; only the three existence checks log a
     * message, and range failures return false silently. For example, confidence 0.04 fails while
     * 0.05 passes.
     */
    public boolean validate() {
        Path tool = getToolPath();
        if (!tool.toFile().exists()) {
            log.error(tool + strings[31]);
            return false;
        } else if (!sourceFolder.toFile().exists()) {
            log.error(sourceFolder + strings[33]);
            return false;
        } else if (!targetFolder.toFile().exists()) {
            log.error(targetFolder + strings[33]);
            return false;
        } else if (layout == null) {
            return false;
        } else if (featureLimit < 1) {
            return false;
        } else if (blockSize < 1) {
            return false;
        } else if (threshold < 0.0F) {
            return false;
        } else if (bandCount < 1) {
            return false;
        } else if (confidence < 0.05F) {
            return false;
        } else {
            return scale >= 1;
        }
    }

    /**
     * Opens a task titled with localized text plus the item name, runs the stitch with that task
     * as its log, and closes the task whatever the result.
     */
    public static boolean runStitch(@NotNull BaseItem item) {
        AppSettings settings = AppSettings.getInstance();
        String title = Messages.get(strings[14], new Object[0]);
        CacheStore task = settings.startTask(title + strings[30] + item.getName());
        task.setStatus(Messages.get(strings[8], new Object[0]));
        boolean result = stitchWithLog(item, task);
        task.done();
        return result;
    }

    public static boolean stitchWithLog(@NotNull BaseItem item, @Nullable CacheStore task) {
        // A locked item is rejected before any folder is created.
        if (item.isLocked()) {
            task.error(strings[15]);
            return false;
        } else {
            Path outputFolder;
            try {
                // A FileAlreadyExistsException from folder creation is reported through task.fail
                // and ends the run.
                outputFolder = PathUtil.createFolder(item.getOutputRoot(), 100.0F);
            } catch (FileAlreadyExistsException e) {
                task.fail(e);
                return false;
            }
            Path source = item.getPath();
            // For a single item, the source becomes a JPG file under the item path, named from its
            // NAME metadata.
            if (!item.isFolder()) {
                String name = item.getMetadata().getString(MetadataKey.NAME);
                source = source.resolve(ImageFormat.JPG.toFileName(name, false));
            }

            // Folder items use STITCHED_UHD_FOLDER and single images use SINGLE_IMAGE; the task
            // also serves as the stitcher's log.
            PanoramaStitcher stitcher = new PanoramaStitcher(
                source, outputFolder, item.isFolder() ? OutputLayout.STITCHED_UHD_FOLDER : OutputLayout.SINGLE_IMAGE, task
            );
            stitcher.enabled = true;
            // Any nonzero result fails, including -1 from validation.
            if (stitcher.stitch() != 0) {
                task.error(strings[0]);
                return false;
            } else {
                return true;
            }
        }
    }

    static {
        // Decodes the string table from its two encoded blocks.
        String[] decodedStrings = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first piece of the first block.
        int partLength = 11;
        int position = -1;
        int key = 87;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Each piece is decoded character by character using the key and the position-based
            // mask below.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            // The second block starts with its own piece length and key.
            partLength = 16;
            position = -1;
            key = 50;
            lastBlock = true;
        }
        strings = decodedStrings;
        // Only set once the table is complete, since isDecoded() and toolPath both depend on it.
        decoded = true;
        toolPath = Paths.get(strings[2], strings[22], strings[34], strings[1], strings[6]);
    }
}
