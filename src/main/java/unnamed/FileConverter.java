package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class FileConverter {

    public static void main(String... args) throws IOException {
        Log.init(Paths.get(""));

        FileConverter app = new FileConverter();
        System.out.printf(STRINGS[4], args.length);
        for (String s : args) {
            System.out.printf(STRINGS[7], s);

            var path = Paths.get(s);
            if (path.toFile().isDirectory()) {
                app.processDirectory(path);
            } else {
                app.processFile(path);
            }
        }

        System.out.println(STRINGS[2]);
        ProcessRunner.promptChar(System.in, STRINGS[0]);
        System.exit(0);
    }

    void processDirectory(Path dir) throws IOException {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.forEach(CollectionUtils.unchecked(p -> processFile(p)));
        } catch (UncheckedIOException ex) {
            throw ex.getCause();
        }
    }

    void processFile(Path p) throws IOException {
        var name = p.toString();
        ImageFormat format = ImageFormat.fromName(name);
        File fileToConvert = p.toFile();

        if (format != ImageFormat.UNKNOWN && fileToConvert.exists()) {
            ImageFormat toFormat;
            if (format.hasPrimaryTarget()) {
                System.out.printf(STRINGS[5], name);
                toFormat = format.primaryTarget();
            } else {
                System.out.printf(STRINGS[1], name);
                toFormat = format.secondaryTarget();
            }
            File outFile = toFormat.targetFile(p.toFile(), true);

            ImageUtil.convert(fileToConvert, outFile);
            System.out.println(STRINGS[6]);
        } else {
            System.out.printf(STRINGS[3], name);
        }
    }

    private static final String[] STRINGS;

    // Decodes the string table when the class is loaded
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0012';
        int position = -1;
        outer:
        while (true) {
            int key = 68;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] target = chars;
                int chunkKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            String value = new String(target).intern();
                            switch (currentPhase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = encoded.length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            key = 124;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int charKey = chunkKey;
                    char[] buffer = target;
                    int charIndex = index;
                    while (true) {
                        char current = buffer[charIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 72;
                                break;
                            case 1:
                                mask = 124;
                                break;
                            case 2:
                                mask = 65;
                                break;
                            case 3:
                                mask = 97;
                                break;
                            case 4:
                                mask = 96;
                                break;
                            case 5:
                                mask = 84;
                                break;
                            default:
                                mask = 74;
                                break;
                        }
                        buffer[charIndex] = (char) (current ^ (charKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        charKey = chunkKey;
                        buffer = target;
                        charIndex = chunkKey;
                    }
                }
            }
        }
    }
}
