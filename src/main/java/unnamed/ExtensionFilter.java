package unnamed;

import java.io.File;
import java.io.FileFilter;

class ExtensionFilter implements FileFilter {

    private static final String extension;
    static {
        char[] chars = "".toCharArray();
        int i1 = 0;
        do {
            chars[i1] = (char) (chars[i1] ^ (115 ^ (i1 % 7 == 0 ? 88 : i1 % 7 == 1 ? 7 : i1 % 7 == 2 ? 77 : i1 % 7 == 3 ? 89 : i1 % 7 == 4 ? 47 : i1 % 7 == 5 ? 51 : 14)));
            i1++;
        } while (i1 < chars.length);
        extension = new String(chars).intern();
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().endsWith(extension);
    }
}
