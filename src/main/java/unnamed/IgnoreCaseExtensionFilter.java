/*
 * Accepts directories, so folder navigation keeps working, plus files whose lower-cased name ends
 * with the fixed extension decoded once at class initialization.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class IgnoreCaseExtensionFilter implements FileFilter {

    private static final String extension;

    static {
        char[] cr0 = "".toCharArray();
        int i1 = 0;
        do {
            cr0[i1] = (char) (cr0[i1] ^ (110 ^ (i1 % 7 == 0 ? 14 : i1 % 7 == 1 ? 66 : i1 % 7 == 2 ? 60 : i1 % 7 == 3 ? 116 : i1 % 7 == 4 ? 33 : i1 % 7 == 5 ? 28 : 109)));
            i1++;
        } while (i1 < cr0.length);
        extension = new String(cr0).intern();
    }

    @Override
    public boolean accept(File file) {
        // Only the file name is lower-cased, so the decoded extension must itself be lower case to
        // match.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
    }
}
