/*
 * Converts image files named on the command line. main passes each argument to processDirectory or
 * processFile. processDirectory feeds every path under a directory tree to processFile, which
 * picks the format's primary target if it has one, otherwise its secondary target, and writes the
 * result through ImageUtil.convert. After all arguments are handled, main waits for a keypress and
 * exits.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Converts the files given on the command line, walking directories recursively.
 */
public class FileOrganizer {

    public static void main(String... args) throws IOException {

        Config[] cfg = SharedState.getState();

        Log2.init(Paths.get(""));

        FileOrganizer instance = new FileOrganizer();
        System.out.printf(messages[5], args.length);
        for (String arg : args) {
            System.out.printf(messages[7], arg);
            Path path = Paths.get(arg);
            // Anything that is not a directory, including a path that does not exist, goes to
            // processFile, which reports it as skipped.
            if (path.toFile().isDirectory()) {
                instance.processDirectory(path);
            } else {
                instance.processFile(path);
            }
        }
        System.out.println(messages[0]);
        ProcessRunner.promptChar(System.in, messages[3]);
        // The explicit exit ends the process even if non-daemon threads are still running.
        System.exit(0);
    }
    
    void processDirectory(Path path) throws IOException {
        Config[] cfg = SharedState.getState();
        // Files.walk also yields the start directory and every subdirectory; try-with-resources
        // closes the stream and its directory handles.
        try (Stream<Path> paths = Files.walk(path)) {
            paths.forEach(CollectionUtils.unchecked(this::processFile));
        } catch (UncheckedIOException ex) {
            // IOExceptions raised inside the stream arrive wrapped, and are unwrapped here so
            // callers see the original IOException.
            throw ex.getCause();
        }
    }

    void processFile(Path path) throws IOException {
        String name = path.toString();
        ImageFormat format = ImageFormat.fromName(name);
        Config[] cfg = SharedState.getState();
        File in = path.toFile();
        // Unknown formats and paths that no longer exist are only reported, never converted.
        if (format != ImageFormat.UNKNOWN && in.exists()) {
            final ImageFormat converted;
            if (format.hasPrimaryTarget()) {
                System.out.printf(messages[1], name);
                converted = format.primaryTarget();
            } else {
                System.out.printf(messages[4], name);
                converted = format.secondaryTarget();
            }

            File out = converted.targetFile(path.toFile(), true);
            ImageUtil.convert(in, out);
            System.out.println(messages[6]);
        } else {
            System.out.printf(messages[2], name);
        }
    }

    private static final String[] messages;
    static {
        String[] decoded = new String[8];
        int count = decodeSegment("", 18, 8, decoded, 0);
        decodeSegment("", 6, 78, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes the length-prefixed chunks of data into out starting at index count and returns the next free index.
     */
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Chunk layout is the same as above: after the first chunk, each chunk is preceded by
            // one char whose value is its length, and decoding stops at the end of the data.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i1 = 0;
            do {
                chars[i1] = (char) (chars[i1] ^ (key ^ (i1 % 7 == 0 ? 77 : i1 % 7 == 1 ? 8 : i1 % 7 == 2 ? 11 : i1 % 7 == 3 ? 23 : i1 % 7 == 4 ? 117 : i1 % 7 == 5 ? 1 : 87)));
                i1++;
            } while (i1 < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }
}
