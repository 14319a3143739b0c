/*
 * Provides static file helpers that write a list of lines to a file between fixed text, copy one
 * file to another with a size check, and create directories. All log text and fixed file text come
 * from a string table built once in the static initializer. A static base path is also kept; it is
 * cleared during init and after some failed copies.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FileSupport {
    private static String basePath;
    private static final String[] strings;

    // Builds the string table by decoding two length-prefixed blobs.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        setBasePath("");
        // The first chunk's length is set here; each later chunk's length is read from the
        // character just before it.
        int chunkLength = '#';
        int offset = -1;
        int key = 104;
        boolean lastBlob = false;
        while (true) {
            offset++;
            decoded[count++] = decode(blob.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < blobLength) {
                chunkLength = blob.charAt(offset);
            } else if (lastBlob) {
                break;
            } else {
                // Once the first blob runs out, the second is read from a reset offset, with a
                // first chunk length of 4 and key 120; running out again ends the loop.
                lastBlob = true;
                blob = "";
                blobLength = ""
                        .length();
                chunkLength = 4;
                offset = -1;
                key = 120;
            }
        }
        strings = decoded;
    }

    private FileSupport() {
    }

    /**
     * Each character is XORed with key ^ mask, where mask cycles over seven values by index mod 7;
     * for index 9 and key 104, mask is 40, so the XOR value is 64.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static boolean writeLinesToFile(Path filepath, List<String> lines) {
        // The output name is the given path with a fixed suffix from the table appended.
        File outputFile = new File(filepath + strings[3]);
        try (FileWriter fileWriter = new FileWriter(outputFile)) {
            fileWriter.write(strings[8]);
            fileWriter.write(String.join(strings[6], lines));
            fileWriter.write(strings[1]);
            Log.logger.info(MessageFormat.format(strings[0], outputFile));
        } catch (IOException e) {
            Log.logger.error(MessageFormat.format(strings[7], outputFile));
            Log.logger.error(Log.describe(e));
            Log.logger.info(MessageFormat.format(strings[4], outputFile));
            return false;
        } catch (Throwable e) {
            Log.logger.info(MessageFormat.format(strings[4], outputFile));
            throw e;
        }
        Log.logger.info(MessageFormat.format(strings[5], outputFile));
        return true;
    }

    public static boolean copyFile(Path sourceLocation, Path destLocation) {
        File source = sourceLocation.toFile();
        File dest = destLocation.toFile();
        try (FileInputStream is = new FileInputStream(source);
             FileOutputStream os = new FileOutputStream(dest)) {
            int copiedBytes = IOUtils.copy(is, os);
            // IOUtils.copy returns -1 once more than Integer.MAX_VALUE bytes are copied, so such
            // large files report false.
            return copiedBytes == source.length();
        } catch (IOException e) {
            Log.logger.error(MessageFormat.format(strings[9], sourceLocation, destLocation));
            Log.logger.error(Log.describe(e));
            // A failed copy clears the base path only while a saved path is set.
            if (AppState.getSavedPath() != null) {
                setBasePath("");
            }
            return false;
        }
    }

    public static Path ensureDirectory(@NonNull Path targetDirectory) {
        File directoryFile = targetDirectory.toFile();
        boolean madeDirs = directoryFile.mkdirs();
        // mkdirs returns false both when the directory already exists and when creation fails;
        // either way only an info line is logged and the path is returned.
        if (!madeDirs) {
            Log.logger.info(MessageFormat.format(strings[2], directoryFile));
        }
        return directoryFile.toPath();
    }

    public static void setBasePath(String basePath) {
        FileSupport.basePath = basePath;
    }

    public static String getBasePath() {
        return basePath;
    }
}
