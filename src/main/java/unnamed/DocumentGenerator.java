package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import engine.ContentLoader;
import engine.PackageResolver;
import engine.PackageScope;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class DocumentGenerator {
    private static final String[] strings;

    public Path resolveImage() {
        return imageDir.resolve(relativeDir);
    }

    public static final String appDirectory;
    public static final String outputFileName;
    @NonNull
    protected final AppContext2 context;
    public static final Messages progressInfo;
    public Path baseDir = Paths.get(strings[23]);
    public Path sourceDir = Paths.get(strings[8]);
    public Path relativeDir = Paths.get(strings[24]);
    public String statusText;
    public Path thumbnailPath;
    public Path previewPath;
    public Path mainImagePath;

    public Path buildPreviewPath() {
        return Path.of(strings[26], strings[9], strings[0], strings[12]);
    }

    public Path buildThumbnailPath() {
        return Path.of(strings[21], strings[22], strings[20], strings[4]);
    }


    private Path workDir;
    private Path imageDir;
    public String firstName;
    public String lastName;

    public DocumentGenerator(@NonNull AppContext2 context) {
        this.context = Objects.requireNonNull(context);
        workDir = this.context.getBaseDirectory().resolve(strings[22]);
        imageDir = workDir.resolve(strings[20]);
        initialize();
    }

    private void initialize() {
        statusText = progressInfo.toString();
        thumbnailPath = buildThumbnailPath();
        previewPath = buildPreviewPath();
        mainImagePath = resolveImage();
        firstName = context.getFirstName();
        lastName = context.getLastName();
    }

    protected boolean generate() {
        return generateDocument(false);
    }

    protected boolean generateDocument(boolean headless) {
        boolean debug = AppContext2.isDebugMode();
        ProgressDialog2 dialog = DialogFactory.create(
                strings[17] + context.getDisplayName());

        // Load the template text
        Path appPath = Paths.get(appDirectory);
        PackageResolver pr = PackageResolver.resolve(
                PackageScope.APP_PACKAGE,
                appPath);
        String initialHtml = ContentLoader.AppBootstrap.load(pr).getText();
        if (initialHtml == null) {
            Log2.logger.error(strings[2] + appPath);
            return false;
        }
        String html = initialHtml;
        html = insertImage(dialog, html, thumbnailPath,
                0,
                new java.awt.Dimension(0, 70));
        // Insert the name
        html = html.replace(strings[25], firstName + strings[7] + lastName);
        if (!headless && (firstName.isEmpty() || lastName.isEmpty())) {
            dialog.warn(strings[30]);
        }
        // Insert the status
        String statusDate = context.formatDate(new SimpleDateFormat(strings[10]));
        statusDate = statusDate.substring(0, 1)
                .toUpperCase() + statusDate.substring(1);
        if (!headless && (statusText.isEmpty() || statusDate.isEmpty())) {
            dialog.warn(strings[28]);
        }
        html = html.replace(strings[3], statusText
                + strings[13]
                + statusDate);
        // Insert the preview image
        html = insertImage(dialog, html, previewPath, 3,
                new java.awt.Dimension(0, 70));
        // Insert the main image
        html = insertImage(dialog, html, mainImagePath, 4,
                new java.awt.Dimension(1200, 728));
        if (html.contains("") || html.contains("")) {
            String errorMsg = strings[16];
            dialog.abort(errorMsg);
            return false;
        }
        Path outputPath = workDir.resolve(outputFileName);
        try (PrintStream outputStream = new PrintStream(
                new FileOutputStream(outputPath.toFile()), false, strings[15])) {
            outputStream.print(html);
        } catch (Exception ex) {
            Log2.logger.error(Log2.formatException(ex));
            String errorMsg = strings[27]
                    + outputPath;
            dialog.error(errorMsg);
            return false;
        }
        dialog.accept(100f, null);
        dialog.finish();
        if (!headless) {
            refreshUi();
        }
        return true;
    }

    private void refreshUi() {
        AppRegistry registry = AppRegistry.getInstance();
        if (registry != null) {
            registry.getMainView().refresh();
        }
    }

    public String insertImage(ProgressDialog2 dialog,
                              String html,
                              Object image,
                              int doctype,
                              @Nullable java.awt.Dimension dimension) {
        boolean releaseMode = AppContext2.isReleaseMode();
        if (image instanceof Path) {
            File file = ((Path) image).toFile();
            String fileName = file.getName();
            java.awt.Dimension dim2;
            // Without the release mode flag a copied image is still reported as missing
            copied:
            {
                if (file.exists()) {
                    BufferedImage bi1 = ImageUtil.read(file);
                    if (dimension != null) {
                        bi1 = ImageUtil.scale(bi1, dimension);
                    }
                    File outputFile = imageDir.resolve(fileName).toFile();
                    ImageUtil.write(bi1, outputFile);
                    dialog.info(String.format(strings[29],
                            file,
                            outputFile.toString()));
                    dim2 = new java.awt.Dimension(bi1.getWidth(), bi1.getHeight());
                    if (releaseMode) {
                        break copied;
                    }
                }
                String errorMsg = strings[18] + file;
                dialog.warn(errorMsg);
                dim2 = new java.awt.Dimension(70, 70);
            }
            html = html.replace(String.format(strings[19],
                    doctype), fileName);
            if (doctype == 4) {
                html = html.replace(strings[14], Integer.toString(dim2.width))
                        .replace(strings[11], Integer.toString(dim2.height));
            }
        }
        return html;
    }

    public Path getOutputFile() {
        return workDir.resolve(outputFileName);
    }

    public Path getImageDir() {
        return imageDir;
    }

    static {
        // Decode the string table from two length-prefixed blocks
        String[] decoded = new String[31];
        int count = 0;
        String block = "";
        int blockLength = "".length();
        char chunkLength = '\u0007';
        int key = 55;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blockLength) {
                chunkLength = block.charAt(pos);
            } else if (!lastBlock) {
                block = "";
                blockLength = "".length();
                chunkLength = '\u001d';
                key = 6;
                lastBlock = true;
                pos = -1;
            } else {
                break;
            }
        }
        strings = decoded;
        appDirectory = strings[5] + ReportExporter.fileSpec.getExtension();
        outputFileName = strings[6] + ReportExporter.fileSpec.getExtension();
        progressInfo = new Messages(strings[1]);
    }
}
