package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import resource.AppConstants;
import resource.FileSource;
import resource.Resources;
import resource.SvgSource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class PageExporter {

    public static final String SOURCE_FILE;

    public static final String REPORT_FILE_NAME;

    public static final Messages MESSAGES;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\'';
        int key = 9;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            char[] chars = encoded.substring(++position, position + partLength).toCharArray();
            // each character is XORed with the block key and a salt that repeats every seven characters
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 75;
                        break;
                    case 1:
                        salt = 122;
                        break;
                    case 2:
                        salt = 89;
                        break;
                    case 3:
                        salt = 81;
                        break;
                    case 4:
                        salt = 5;
                        break;
                    case 5:
                        salt = 121;
                        break;
                    default:
                        salt = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0004';
            position = -1;
            key = 61;
            lastBlock = true;
        }
        STRINGS = strings;
        SOURCE_FILE = STRINGS[2] + Config.SVG_FILTER.getExtension();
        REPORT_FILE_NAME = STRINGS[9] + Config.SVG_FILTER.getExtension();
        MESSAGES = new Messages(STRINGS[28]);
    }

    @NonNull
    protected final Project project;
    public Path baseDir = Paths.get(STRINGS[26]);
    public Path templatePath = Paths.get(STRINGS[7]);

    public Path resultFileName = Paths.get(STRINGS[16]);

    public String projectName, projectOwner, messagesText;

    public Path imagesPath, stylesPath, resultPath;

    private Path rootDir;
    private Path outputDir;

    public Path getStylesPath() {
        return Path.of(STRINGS[30], STRINGS[5], STRINGS[27], STRINGS[3]);
    }

    public Path getImagesPath() {
        return Path.of(STRINGS[29], STRINGS[6], STRINGS[21], STRINGS[12]);
    }

    public Path getResultPath() {
        return outputDir.resolve(resultFileName);
    }

    public PageExporter(@NonNull Project project) {
        this.project = Objects.requireNonNull(project);

        rootDir = project.getRootDir().resolve(STRINGS[5]);
        outputDir = rootDir.resolve(STRINGS[27]);

        initFields();
    }

    private void initFields() {
        messagesText = MESSAGES.toString();

        imagesPath = getImagesPath();
        stylesPath = getStylesPath();
        resultPath = getResultPath();

        projectName = project.getName();
        projectOwner = project.getOwner();
    }

    protected boolean generateReport() {
        return generate(false);
    }

    protected boolean generate(boolean silentMode) {
        String projectTitle = project.getTitle();
        ProgressListener2 status = Factory.create(null, STRINGS[14] + projectTitle, -1.0F);
        boolean verbose = Project.isDebug();

        Path sourcePath = Paths.get(SOURCE_FILE);
        FileSource fileSrc = FileSource.open(AppConstants.APP_PACKAGE, sourcePath);
        SvgSource svgSrc = Resources.loader.load(fileSrc);
        String svg = svgSrc.getContent();

        if (svg == null) {
            Log.logger.error(STRINGS[15] + sourcePath);
            return false;
        }

        svg = embedImage(status, svg, imagesPath, 0, new Dimension(0, 70));
        svg = svg.replace(STRINGS[18], projectName + STRINGS[23] + projectOwner);

        if (!silentMode && (projectName.isEmpty() || projectOwner.isEmpty())) {
            status.warn(STRINGS[10]);
        }

        String currDate = project.format(new SimpleDateFormat(STRINGS[11]));
        String currDateStr = currDate.substring(0, 1).toUpperCase() + currDate.substring(1);

        if (!silentMode && (messagesText.isEmpty() || currDateStr.isEmpty())) {
            status.warn(STRINGS[19]);
        }

        svg = svg.replace(STRINGS[17], messagesText + STRINGS[13] + currDateStr);

        svg = embedImage(status, svg, stylesPath, 3, new Dimension(0, 70));
        svg = embedImage(status, svg, resultPath, 4, new Dimension(1200, 728));

        if (svg.contains("") || svg.contains("")) {
            status.fail(STRINGS[0]);
            return false;
        }

        Path filePath = rootDir.resolve(REPORT_FILE_NAME);

        try (PrintStream out = new PrintStream(new FileOutputStream(filePath.toFile()), false, STRINGS[20])) {
            out.print(svg);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
            status.error(STRINGS[1] + filePath);
            return false;
        }

        status.accept(100f, null);
        status.finish();

        if (!silentMode) {
            refreshHost();
        }

        return true;
    }

    private void refreshHost() {
        AppContext2 hostContext = AppContext2.getInstance();

        if (hostContext != null) {
            hostContext.getSession().flush();
        }
    }

    public String embedImage(ProgressListener2 status, String svg, Object image, int imageIndexInTemplate, @Nullable Dimension maxSize) {
        boolean verbose = Project.isVerbose();
        Dimension imageSize;

        if (image instanceof Path) {
            File imageFile = ((Path) image).toFile();
            String imageFileName = imageFile.getName();

            copied: {
                if (imageFile.exists()) {
                    BufferedImage bufferedImage = ImageUtil.read(imageFile);

                    if (maxSize != null) {
                        bufferedImage = ImageUtil.scale(bufferedImage, maxSize);
                    }

                    Path outputFilePath = outputDir.resolve(imageFileName);
                    File outputFile = outputFilePath.toFile();
                    ImageUtil.write(bufferedImage, outputFile);
                    status.info(String.format(STRINGS[8], imageFile, outputFile.toString()));

                    imageSize = new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());

                    if (!verbose) {
                        break copied;
                    }
                }
                status.warn(STRINGS[22] + imageFile);
                imageSize = new Dimension(70, 70);
            }

            svg = svg.replace(String.format(STRINGS[4], imageIndexInTemplate), imageFileName);

            if (imageIndexInTemplate == 4) {
                svg = svg.replace(STRINGS[25], Integer.toString(imageSize.width))
                        .replace(STRINGS[24], Integer.toString(imageSize.height));
            }
        }

        return svg;
    }

    public Path getReportPath() {
        return rootDir.resolve(REPORT_FILE_NAME);
    }

    public Path getOutputDir() {
        return outputDir;
    }
}
