/*
 * Validates a licence file by name, loads it, and renders it as separator-joined rows. The
 * constructor checks the path, stores the separator, then calls load(). load() takes a first
 * piece, a second piece and an optional base name from the file name, and parses each non-empty
 * line into a map keyed by Flags. toString() combines those name parts with every parsed entry.
 * The static initializer fills lookupStrings before any instance exists, and every message and
 * delimiter used here comes from it.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LicenceFile {

    private File file;
    private String firstLetter, secondLetter;
    private String baseName;
    /**
     * One map per accepted line; lines that parse to an empty map are never added.
     */
    private ArrayList<Map<Flags, String>> entries;
    private char columnSeparator = ';';

    public LicenceFile(File file, char columnSeparator) {
        // Rejects anything that is not a regular file, or whose lower-cased name does not end with
        // lookupStrings[1], before any field is assigned.
        if (!file.isFile() || !file.getName().toLowerCase().endsWith(lookupStrings[1])) {
            throw new IllegalArgumentException(lookupStrings[5] + file);
        } // else allowed
        Log2.logger.info(lookupStrings[7] + file.getName());
        this.file = file;
        this.entries = new ArrayList<>();

        this.firstLetter = null;
        secondLetter = null;
        baseName = null;
        this.columnSeparator = columnSeparator;

        // Runs last so that file, entries and columnSeparator are already set when load() and
        // later toString() read them.
        load();
    }

    private void load() {
        String[] split = file.getName().split( "");
        firstLetter = split[0];
        secondLetter = split[1];
        // baseName is set only when a third piece exists and its trimmed text does not contain
        // lookupStrings[3]; otherwise it stays null and toString() prints "null" in that column.
        if (split.length > 2 && !split[2].trim().contains(lookupStrings[3])) {
            StringBuilder t = new StringBuilder();
            for (int i = 2; i < split.length; i++) {
                // Both branches of the ternary append "", so the remaining pieces are joined with
                // nothing between them.
                t.append(split[i] + (i == split.length - 1 ? "" : ""));
            }
            baseName = t.toString();
            // Keeps the text before the last '.', which needs at least one '.' in the joined
            // pieces.
            baseName = baseName.substring(0, baseName.lastIndexOf('.'));
        } else Log2.logger.info(lookupStrings[4]);

        try {
            String oneLong = new String(Files.readAllBytes(file.toPath()));
            // Splits on "\n" only, so a trailing "\r" remains in each line, but every stored field
            // is trimmed.
            String[] lines = oneLong.split("\n");
            for (String line : lines) {
                if (!line.isEmpty()) {
                    Map<Flags, String> t = parseLine(line);
                    // Lines with an unsupported piece count come back as empty maps and are
                    // skipped here.
                    if (!t.isEmpty()) {
                        entries.add(t);
                    }

                }
            }
        } catch (IOException e) {
            // A read failure is logged and not rethrown, so the constructor returns with no
            // entries.
            Log2.logger.error(lookupStrings[2] + file.getAbsolutePath());
            e.printStackTrace();
        }
    }

    @NonNull
    private Map<Flags, String> parseLine(String line) {
        // Example trace: with 5 pieces, piece 4 becomes DURATION, piece 0 becomes DATE_STARTED,
        // and piece 2 is split by lookupStrings[6] into LICENCE and an optional DATE_ENDED; piece
        // 1 is never read.
        Map<Flags, String> map = new HashMap<>();
        String[] split = line.split("");
        switch (split.length) {
            case 4:
            case 5:
                // There is no break, so the 4- and 5-piece cases fall through and also store the
                // case-3 fields.
                map.put(Flags.DURATION, split[split.length - 1].trim());
            case 3:
                map.put(Flags.DATE_STARTED, split[0].trim());
                String[] more = split[2].split(lookupStrings[6]);
                map.put(Flags.LICENCE, more[0].trim());
                if (more.length > 1) {
                    map.put(Flags.DATE_ENDED, more[1].trim());
                }
                break;
            default:
                // Any other count is logged and an empty map is returned.
                Log2.logger.error(lookupStrings[0] + line);
        }
        return map;
    }

    @Override
    public String toString() {

        // Emits one line per entry with eight fields, each followed by the separator, including
        // the last; a key missing from the map prints as "null".
        StringBuilder builder = new StringBuilder();
        for (Map<Flags, String> e : entries) {
            builder.append(this.firstLetter + columnSeparator);
            builder.append(secondLetter + columnSeparator);
            builder.append(e.get(Flags.LICENCE) + columnSeparator);
            builder.append(e.get(Flags.DATE_STARTED) + columnSeparator);
            builder.append(e.get(Flags.DATE_ENDED) + columnSeparator);
            builder.append(e.get(Flags.DURATION) + columnSeparator);
            builder.append(baseName + columnSeparator);
            builder.append(file.getAbsolutePath() + columnSeparator);
            builder.append('\n');
        }
        return builder.toString();
    }

    private static final String[] lookupStrings;

    // decodes the obfuscated lookup strings
    static {
        // Fills eight slots. Each chunk of source is XORed character by character with key ^ mask,
        // where mask cycles every seven positions. The character after each chunk gives the next
        // chunk's length. After the first source runs out, a second source is processed with its
        // own key and starting length, and then the loop stops.
        String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLength = 23;
        int key = 85;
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
                        mask = 15;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < sourceLength) {
                // The length character is skipped by the pos++ at the top of the next pass.
                chunkLength = source.charAt(pos);
                continue;
            }
            if (secondSource) {
                break;
            }
            // pos is reset to -1 so the next pass starts reading the second source at index 0.
            source = "";
            sourceLength = source.length();
            chunkLength = 2;
            key = 48;
            secondSource = true;
            pos = -1;
        }
        lookupStrings = decoded;
    }
}
