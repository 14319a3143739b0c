/*
 * Command-line entry point that turns one file, or each regular file directly inside a directory,
 * into record lines and appends them to an output file. main sets up logging, takes the source
 * from the first argument and the destination from the second or from the source's parent
 * directory. It writes only when the collected text is not blank. collectRecords and appendToFile
 * pass the shared static separator to RecordFile, and all messages, header names and file-name
 * parts come from the strings table.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the given file or directory with RecordFile and appends the collected records to an output file.
 */
public class Records {

    /**
     * Separator handed to every RecordFile and placed between header names. The static block
     * assigns it the same value again.
     */
    private static char separator = ';';


    public static void main(String[] args) {

        boolean readBackup = RecordField.isEnabled();
        // The log path is the value of the system property named by strings[6], with strings[10]
        // appended.
        Log.setup(Paths.get(System.getProperty(strings[6]) + strings[10]));

        // Without arguments, only an error is logged and nothing is read or written.
        if (args.length < 1) {
            Log.logger.error(strings[1]);
        } else {
            File source = new File(args[0]);
            // Without a second argument the destination is the directory holding the source.
            // Unless that name ends with strings[9], appendToFile places a time-stamped file
            // inside it.
            File destination = !(args.length > 1) ? new File(source.getAbsoluteFile().getParent()) : new File(args[1]);
            String collection = "";

            if (source.isDirectory()) {
                collection = collectRecords(source);
                // When RecordField.isEnabled() was true at the start, the collected text is
                // replaced by the output of a RecordFile built from the directory itself.
                if (readBackup) collection = new RecordFile(source, separator).toString();
            } else {
                // An IllegalArgumentException for a rejected single file is not caught here.
                collection = new RecordFile(source, separator).toString();
            }

            // Blank output, for example from a directory with no accepted files, writes nothing,
            // so no header-only file is created.
            if (!collection.trim().equals("")) {
                appendToFile(destination, collection);
                if (readBackup) Log.logger.error(strings[1]);
            }
        }

        // Only when Preferences.getValue() is non-null is the active flag set to the inverse of
        // the enabled flag read at the start.
        if (Preferences.getValue() == null) return;
        RecordField.setActive(!readBackup);
    }


    /**
     * Concatenates the output for each regular file directly inside source and skips
     * subdirectories. Files that RecordFile rejects are logged with the exception message and left
     * out, so the remaining files are still read.
     */
    private static String collectRecords(File source) {
        boolean scanFiles = RecordField.isActive();
        File[] fileSet = source.listFiles();
        StringBuilder build = new StringBuilder();

        // unless the flag is set, the first entry is read before the bounds check
        for (int i = 0; i < fileSet.length || (i == 0 && !scanFiles); i++) {
            File audit = fileSet[i];
            if (audit.isFile()) {
                try {
                    build.append(new RecordFile(audit, separator).toString());
                } catch (IllegalArgumentException e) {
                    Log.logger.error(e.getMessage());
                }
            }
        }
        return build.toString();
    }

    /**
     * Appends to csv itself when its name ends with strings[9]. Otherwise csv is treated as a
     * directory, and the target is strings[13] plus the current time formatted with the pattern
     * strings[14]. For an existing file, println writes an empty line, because headers is filled
     * only when createNewFile creates the file.
     */
    private static void appendToFile(File csv, String records) {
        PrintWriter writer = null;
        File tmpFile = csv.getName().toLowerCase().endsWith(strings[9]) ? csv : Paths.get(csv.getAbsolutePath(), strings[13] + new SimpleDateFormat(strings[14]).format(new Date())).toFile();
        String headers = "";

        try {
            if (tmpFile.createNewFile()) {
                // Eight header names, one for each of the eight columns RecordFile.toString writes
                // per line.
                headers = strings[4] + separator + strings[2] + separator + strings[7] + separator + strings[11] + separator + strings[15] + separator + strings[3] + separator + strings[0] + separator + strings[8];
            }
            writer = new PrintWriter(new BufferedWriter(new FileWriter(tmpFile, true)));
            writer.println(headers);
            writer.print(records);
            writer.flush();
            Log.logger.info(strings[12]);
        } catch (IOException e) {
            // An IOException from creating or opening the file logs strings[5] with its path.
            Log.logger.error(strings[5] + tmpFile.getAbsolutePath());
        }

    }

    /**
     * Sixteen text constants filled once by the static block below; this class reads every index
     * from 0 to 15.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The char literal '\t' gives a first chunk length of 9.
        int chunkLength = '\t';
        int position = -1;
        int key = 39;
        boolean lastPart = false;
        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            // each character is masked with the key and a value cycling over seven positions
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 88;
                        break;
                    }
                    case 1: {
                        mask = 56;
                        break;
                    }
                    case 2: {
                        mask = 11;
                        break;
                    }
                    case 3: {
                        mask = 70;
                        break;
                    }
                    case 4: {
                        mask = 89;
                        break;
                    }
                    case 5: {
                        mask = 45;
                        break;
                    }
                    default: {
                        mask = 89;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 18;
            position = -1;
            key = 9;
            lastPart = true;
        }
        strings = decoded;
        // Assigned after the table is built, with the same value as in the field declaration.
        separator = ';';
    }
}
