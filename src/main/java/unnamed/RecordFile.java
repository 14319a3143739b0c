/*
 * Turns one input file into a list of field maps and renders them as separator-joined lines. The
 * constructor checks the file and then calls load. load takes code, series and name from the
 * single characters of the file name, and passes each non-empty content line to parseLine.
 * toString emits one line per stored record, putting the file-level code and series first and the
 * name and absolute path last. Every log message and the accepted file suffix come from the static
 * strings table built when the class is initialised.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the records of a single input file and writes them out as separated lines.
 */
public class RecordFile {

    /**
     * Input file whose name feeds code, series and name, and whose content feeds records.
     */
    private File file;
    /**
     * First character of the file name, set by load.
     */
    private String code;
    private String series;
    /**
     * Characters of the file name from the third onward, up to the last dot. It stays null when
     * the name has no third character or that character contains strings[1].
     */
    private String name;
    /**
     * One map per accepted line, in file order. A map may lack any of the four fields, and
     * toString then prints null for it.
     */
    private ArrayList<Map<RecordField, String>> records;
    /**
     * Character written after every column of each output line.
     */
    private char separator;


    public RecordFile(File audit, char separator) {
        boolean readBackup = RecordField.isEnabled();
        this.separator = separator;

        // The check runs before any field is set, so a rejected argument builds nothing. The
        // suffix comparison ignores case, and the message is strings[0] followed by the file.
        if (!audit.isFile() || !audit.getName().toLowerCase().endsWith(strings[2])) throw new IllegalArgumentException(strings[0] + audit);

        Log.logger.info(strings[5] + audit.getName());
        this.file = audit;
        this.records = new ArrayList<>();
        this.code = null;
        this.series = null;
        this.name = null;
        //read and process all relevant information from the file
        this.load();

        // If RecordField.isEnabled() was true at the start, Preferences.save receives a
        // three-element array of nulls, and the same exception as for a rejected file is thrown
        // after loading.
        if (readBackup) {
            Preferences.save(new String[3]);
            throw new IllegalArgumentException(strings[0] + audit);
        }
    }


    private void load() {
        boolean readBackup = RecordField.isActive();


        // Splitting on an empty pattern yields one string per character. For ab1234.txt, index 0
        // is a, index 1 is b, and the rest start at index 2, so indexes 0 and 1 need a name of at
        // least two characters.
        String[] nameComponents = file.getName().split("");

        this.code = nameComponents[0];
        this.series = nameComponents[1];

        if (nameComponents.length <= 2 || nameComponents[2].trim().contains(strings[1])) {
            Log.logger.info(strings[7]);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 2; i < nameComponents.length; i++) {
                // Both branches of the conditional add an empty string, so the characters are
                // rejoined with nothing between them.
                builder.append(nameComponents[i] + (i == nameComponents.length - 1 ? "" : ""));
            }
            this.name = builder.toString();
            // Cuts at the last dot to drop the extension. For the remaining characters 1234.txt
            // this gives 1234.
            this.name = this.name.substring(0, this.name.lastIndexOf('.'));
            if (!readBackup) Log.logger.info(strings[7]);
        }

        try {
            // Decodes the whole file with the platform charset and splits only on \n, so a \r from
            // CRLF line endings stays at the end of each line.
            String[] lines = new String(Files.readAllBytes(file.toPath())).split("\n");
            // unless the flag is set, the first line is read before the bounds check
            for (int i = 0; i < lines.length || (i == 0 && !readBackup); i++) {
                String line = lines[i];
                // Blank lines are skipped, and lines for which parseLine returns an empty map are
                // not stored.
                if (!line.isEmpty()) {
                    Map<RecordField, String> entry = parseLine(line);
                    if (!entry.isEmpty()) {
                        this.records.add(entry);
                    }
                }
            }
        } catch (IOException e) {
            // Only readAllBytes can fail here, so records stays empty, the stack trace is printed,
            // and construction continues.
            Log.logger.error(strings[6] + file.getAbsolutePath());
            e.printStackTrace();
        }


    }

    /**
     * Splits the line into single characters and maps lines of 3 to 5 characters; the first
     * character is the start date and the third the licence part. Any other length logs strings[3]
     * with the line and returns an empty map, which load drops. The result is never null.
     */
    @NonNull
    private Map<RecordField, String> parseLine(String line) {
        boolean readBackup = RecordField.isActive();
        Map<RecordField, String> sub = new HashMap<>();

        String entry = null;
        String[] parts = null;

        parts = line.split("");
        entry = line;

        switch (parts.length) {
            case 3:
            case 4:
            case 5: {
                if (parts.length > 3) {
                    // the last part holds the duration
                    sub.put(RecordField.DURATION, parts[parts.length - 1].trim());
                }
                //Process start date, licence and end date
                sub.put(RecordField.DATE_STARTED, parts[0].trim());
                // The third part is split again on the pattern strings[4]. The piece before the
                // first match becomes the licence, and a second piece, if present, becomes the end
                // date.
                String[] internal = parts[2].split(strings[4]);
                sub.put(RecordField.LICENCE, internal[0].trim());
                if (internal.length > 1) {
                    sub.put(RecordField.DATE_ENDED, internal[1].trim());
                    // When RecordField.isActive() was false, finding an end date also logs
                    // strings[3] with the whole line.
                    if (!readBackup) Log.logger.error(strings[3] + entry);
                }
                break;
            }
            default: {
                Log.logger.error(strings[3] + entry);
            }
        }

        return sub;
    }

    /**
     * Writes eight columns per record: code, series, licence, start date, end date, duration, name
     * and path. Each is followed by the separator, so every line ends with a separator before its
     * newline.
     */
    @Override
    public String toString() {
        boolean determineLoad = RecordField.isActive();
        StringBuilder builder = new StringBuilder();

        Iterator<Map<RecordField, String>> iterator = records.iterator();
        // unless the flag is set, the first record is read before checking that one exists
        for (boolean first = !determineLoad; first || iterator.hasNext(); first = false) {
            Map<RecordField, String> record = iterator.next();
            builder.append(this.code + separator);
            builder.append(this.series + separator);

            builder.append(record.get(RecordField.LICENCE) + separator);
            builder.append(record.get(RecordField.DATE_STARTED) + separator);
            builder.append(record.get(RecordField.DATE_ENDED) + separator);
            builder.append(record.get(RecordField.DURATION) + separator);
            builder.append(this.name + separator);
            builder.append(this.file.getAbsolutePath() + separator);

            builder.append('\n');
        }

        return builder.toString();
    }


    /**
     * Eight text constants filled once by the static block below; this class reads every index
     * from 0 to 7.
     */
    private static final String[] strings;

    static {
        // Walks data in chunks, XOR-ing each character with key ^ mask and interning the result
        // into the next table slot. A second pass runs with its own data, key and first chunk
        // length, and the loop ends after it.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The char literal '!' gives a first chunk length of 33.
        int chunkLength = '!';
        int position = -1;
        int key = 101;
        boolean lastPart = false;
        while (true) {
            // The pre-increment skips the length character before each chunk; for the first chunk,
            // position moves from -1 to 0.
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            // each character is masked with the key and a value cycling over seven positions
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 17;
                        break;
                    }
                    case 1: {
                        mask = 8;
                        break;
                    }
                    case 2: {
                        mask = 21;
                        break;
                    }
                    case 3: {
                        mask = 119;
                        break;
                    }
                    case 4: {
                        mask = 16;
                        break;
                    }
                    case 5: {
                        mask = 25;
                        break;
                    }
                    default: {
                        mask = 7;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, position points at the next length character. If it lies inside data,
            // its char value becomes the next chunk length.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Second pass: data, its length, the first chunk length and the key are reset, and
            // lastPart makes the loop stop once this data is used up.
            data = "";
            dataLength = data.length();
            chunkLength = 25;
            position = -1;
            key = 123;
            lastPart = true;
        }
        strings = decoded;
    }
}
