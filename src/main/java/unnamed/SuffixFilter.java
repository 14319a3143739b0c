/*
 * Accepts a file name when its lowercased form ends with one of two suffixes held in a static
 * table, which the static initializer fills once when the class loads; accept and getSuffix both
 * read the table entry that the constructor's flag selects.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filtre de noms de fichiers selon leur suffixe
 */
class SuffixFilter implements FilenameFilter {

    /**
     * True selects table entry 0 and false selects entry 1, fixed for the filter's lifetime.
     */
    private final boolean expectSuffix;

    /**
     * @param suffix vrai pour le premier suffixe, faux pour le second
     */
    SuffixFilter(boolean suffix) {
        this.expectSuffix = suffix;
    }

    private static final String[] suffixes;

    static {
        String[] substitutes = new String[2];
        int substCount = 0;
        String raw = "";
        // longueur du premier morceau
        int grain = 4;
        int index = -1;
        // Each chunk of raw is XORed position by position with 115 combined with a mask cycling
        // over seven values, and the char after a chunk gives the next chunk's length; the loop
        // ends once index passes the end of raw.
        while (true) {
            index++;
            char[] characters = raw.substring(index, index + grain).toCharArray();

            int decodeIndex = 0;
            do {
                int mask;
                switch (decodeIndex % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 35;
                        break;
                }

                characters[decodeIndex] = (char) (characters[decodeIndex] ^ (115 ^ mask));
                decodeIndex++;
            } while (decodeIndex < characters.length);

            substitutes[substCount++] = new String(characters).intern();
            index += grain;
            if (index < raw.length()) {
                // la longueur du morceau suivant est codée dans la chaîne
                grain = raw.charAt(index);
            } else {
                break;
            }
        }

        suffixes = substitutes;
    }

    @Override
    public boolean accept(File f, String filename) {
        // Only the name is lowercased, so a match needs the stored suffix in lowercase; the
        // directory argument is not used.
        return filename.toLowerCase().endsWith
                (expectSuffix ? suffixes[0] : suffixes[1]);
    }

    /** Le suffixe que le filtre attend */
    String getSuffix() {
        // Same choice as accept, so callers see exactly the suffix being tested.
        return expectSuffix ? suffixes[0] : suffixes[1];
    }
}
