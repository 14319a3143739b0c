/*
 * Walks a directory tree depth-first and collects the directories that hold a marker file. A
 * marker is a regular file whose name equals the directory name plus one of three suffixes,
 * ignoring case. A matching directory is added itself and its subtree is not searched; a directory
 * without a marker is searched child by child. A directory whose listing is null ends that branch
 * and keeps whatever was gathered so far.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public class LicenceFinder {

    /**
     * A non-directory, including a marker file met during recursion, yields an empty list.
     */
    public static ArrayList<File> collectLicenceFiles(File file) {
        ArrayList<File> result = new ArrayList<>();
        try {
            if (!file.isDirectory()) { // no licence here
                return result;
            }

            boolean directoryWithLicence = hasLicenceMarker(file);
            if (!directoryWithLicence) { // should we dive in
                // look inside
                Log2.logger.info(lookupStrings[4] + file.getName());
                // Each child recursion handles its own listing failures, so one unreadable
                // subdirectory does not stop its siblings.
                for (File f : file.listFiles()) {
                    result.addAll(
                            collectLicenceFiles(f)
                    );
                }
            } else { // no continue
                // add myself
                Log2.logger.info(lookupStrings[1] + file.getName() + "");
                // Adds the directory, not the marker file inside it.
                result.add(file);
            }
        } catch (NullPointerException e) {
            // directory listing not available
            return result;
        }
        return result;
    }

    /**
     * Stops at the first regular file whose name matches the directory name plus lookupStrings[2],
     * [3] or [0], ignoring case, and skips subdirectories. A null listing throws
     * NullPointerException, which collectLicenceFiles catches.
     */
    private static boolean hasLicenceMarker(File file) throws NullPointerException {
        boolean result = false;
        for (File f : file.listFiles()) {
            if (!f.isFile()) {
                continue;
            }

            if (f.getName().equalsIgnoreCase(file.getName() + lookupStrings[2])) {
                result = true;
                break;
            } else if (f.getName().equalsIgnoreCase(file.getName() + lookupStrings[3])) {
                result = true;
                break;
            } else if (f.getName().equalsIgnoreCase(file.getName() + lookupStrings[0])) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static final String[] lookupStrings;

    // decodes the obfuscated lookup strings
    static {
        // Fills five slots with the same chunked XOR scheme as in LicenceFile. It uses its own
        // masks, a starting length of 7 with key 89, then 4 with key 122 for the second source.
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLength = 7;
        int key = 89;
        boolean secondSource = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < sourceLength) {
                chunkLength = source.charAt(pos);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            chunkLength = 4;
            key = 122;
            secondSource = true;
            pos = -1;
        }
        lookupStrings = decoded;
    }
}
