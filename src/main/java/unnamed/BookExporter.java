package unnamed;

import annot.NotNull;
import annot.Nullable;
import app.image.FileRef;
import app.image.Loaders;
import app.image.Location;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class BookExporter {
    private static final String[] encodedStrings;
    public Path inputRoot = Paths.get(encodedStrings[14]);
    public Path templateDir = Paths.get(encodedStrings[13]);
    public Path coverFileName = Paths.get(encodedStrings[17]);
    public static final String appPath;
    public static final String archiveName;
    @NotNull
    protected final ExportContext context;
    public static final Messages messages;
    public String title;
    public Path coverPath;
    public Path logoPath;
    public Path backPath;
    private Path outputDir;
    private Path workDir;
    public String firstName;
    public String lastName;

    public Path buildBackPath() {
        return this.workDir.resolve(this.coverFileName);
    }

    public Path buildLogoPath() {
        return Path.of(encodedStrings[15], encodedStrings[29], encodedStrings[7], encodedStrings[4]);
    }

    public Path buildCoverPath() {
        return Path.of(encodedStrings[19], encodedStrings[22], encodedStrings[0], encodedStrings[11]);
    }

    public BookExporter(@NotNull ExportContext context) {
        this.context = Objects.requireNonNull(context);
        this.outputDir = this.context.getBaseDir().resolve(encodedStrings[22]);
        this.workDir = this.outputDir.resolve(encodedStrings[0]);
        this.init();
    }

    private void init() {
        this.title = messages.toString();
        this.coverPath = this.buildCoverPath();
        this.logoPath = this.buildLogoPath();
        this.backPath = this.buildBackPath();
        this.firstName = this.context.getFirstName();
        this.lastName = this.context.getLastName();
    }

    protected boolean export() {
        return this.doExport(false);
    }

    protected boolean doExport(boolean noGui) {
        String account = this.context.getAccount();
        ProgressSink sink = ProgressSinkFactory.create(encodedStrings[21] + account);
        Path appRoot = Paths.get(appPath);
        FileRef templateRef = FileRef.of(Location.APP_PACKAGE, appRoot);
        String template = Loaders.DEFAULT.load(templateRef).readText();
        if (template == null) {
            Log.logger.error(encodedStrings[28] + appRoot);
            return false;
        } else {
            template = this.embedImage(sink, template, this.coverPath, 0, new Dimension(0, 70));
            template = template.replace(encodedStrings[10], this.firstName + encodedStrings[16] + this.lastName);
            if (!noGui && (this.firstName.isEmpty() || this.lastName.isEmpty())) {
                sink.warn(encodedStrings[9]);
            }

            String dateStr = this.context.formatDate(new SimpleDateFormat(encodedStrings[24]));
            dateStr = dateStr.substring(0, 1).toUpperCase() + dateStr.substring(1);
            if (!noGui && (this.title.isEmpty() || dateStr.isEmpty())) {
                sink.warn(encodedStrings[30]);
            }

            template = template.replace(encodedStrings[6], this.title + encodedStrings[12] + dateStr);
            template = this.embedImage(sink, template, this.logoPath, 3, new Dimension(0, 70));
            template = this.embedImage(sink, template, this.backPath, 4, new Dimension(1200, 728));
            if (!template.contains("") && !template.contains("")) {
                Path archive = this.outputDir.resolve(archiveName);

                try {
                    PrintStream stream = new PrintStream(new FileOutputStream(archive.toFile()), false, encodedStrings[26]);

                    try {
                        stream.print(template);
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                    }
                } catch (Exception e) {
                    Log.logger.error(Log.describe(e));
                    sink.error(encodedStrings[3] + archive);
                    return false;
                }

                sink.accept(100.0F, null);
                sink.finish();
                if (!noGui) {
                    this.notifyTaskDone();
                }

                return true;
            } else {
                sink.fail(encodedStrings[18]);
                return false;
            }
        }
    }

    private void notifyTaskDone() {
        AppContext2 ctx = AppContext2.getInstance();
        if (ctx != null) {
            ctx.getTaskView().refresh();
        }

    }

    public String embedImage(ProgressSink sink, String template, Object image, int placeholderIndex, @Nullable Dimension maxSize) {
        if (image instanceof Path) {
            Path path = (Path)image;
            File file = path.toFile();
            Dimension size = new Dimension(70, 70);
            String name = file.getName();
            if (file.exists()) {
                BufferedImage loadedImage = ImageLoader.read(file);
                if (maxSize != null) {
                    loadedImage = ImageLoader.resize(loadedImage, maxSize);
                }

                Path newPath = this.workDir.resolve(name);
                File newFile = newPath.toFile();
                ImageLoader.write(loadedImage, newFile);
                sink.info(String.format(encodedStrings[23], file, newFile.toString()));
                size = new Dimension(loadedImage.getWidth(), loadedImage.getHeight());
            } else {
                sink.warn(encodedStrings[20] + file);
            }

            template = template.replace(String.format(encodedStrings[25], placeholderIndex), name);
            if (placeholderIndex == 4) {
                template = template.replace(encodedStrings[5], Integer.toString(size.width)).replace(encodedStrings[8], Integer.toString(size.height));
            }
        }

        return template;
    }

    public Path getArchivePath() {
        return this.outputDir.resolve(archiveName);
    }

    public Path getWorkDir() {
        return this.workDir;
    }

    // Decodes the string table: two parts of length-prefixed chunks, each character XORed with the part's key and a seven-step mask
    static {
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 13;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 105;
            secondPart = true;
        }
        encodedStrings = decoded;
        String suffix = PathCheck.CURRENT.getSuffix();
        appPath = encodedStrings[27] + suffix;
        String archiveSuffix = PathCheck.CURRENT.getSuffix();
        archiveName = encodedStrings[1] + archiveSuffix;
        messages = new Messages(encodedStrings[2]);
    }
}
