/*
 * Checks one folder for a file named after the folder plus a fixed suffix and for a named image
 * subfolder, and returns the problems found. validate walks the folder's entries: the matching
 * file goes to readInfo, which decides whether images are checked by count, and the subfolder's
 * first entry sets a name prefix. checkImages then either compares the image count with the
 * expected number or strikes each image name, minus the prefix, off remainingNames. validate
 * changes remainingNames and errors and never resets them, so each instance suits a single call.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageFolderValidator {


    private File folder;
    private boolean hasImageCount;
    private int expectedImages;
    /**
     * One slot per Err, reached through Err.index(); a slot stays null while no problem is
     * recorded for it.
     */
    private Err[] errors;
    /**
     * Expected image name endings; checkImages removes each one it finds, so only the names not
     * seen are left.
     */
    private List<String> remainingNames;
    /**
     * Part of the first image's name in front of a known ending; stays null if no ending matches,
     * and then checkImages skips the name check.
     */
    private String prefix;

    public ImageFolderValidator(File folder) {

        remainingNames=new ArrayList<>();
        remainingNames.addAll(Arrays.asList(strings[35],strings[37],strings[6],strings[15],strings[36],strings[27],strings[10],strings[16],strings[3],strings[28],strings[25]));

        this.folder = folder;
        this.prefix = null;
        this.errors = new Err[Err.values().length];
    }

    public Err[] validate() {

        Log.logger.info(strings[23] + folder.getName());

        File locFile = null;
        File imgFolder = null;

        // listFiles returns null for a path that is not a readable directory, which makes this
        // loop throw a NullPointerException.
        for (File file : folder.listFiles()) {

            // Entries other than the named file fall through to continue; if several entries
            // match, each is read and the last becomes locFile.
            if (!file.isFile() || !file.getName().equalsIgnoreCase(folder.getName() + strings[31])) {
                if (file.isDirectory() && file.getName().equalsIgnoreCase(strings[32])) {

                    imgFolder = file;
                    Log.logger.info(folder.getName() + strings[21]);

                    // The File API does not fix the order of listFiles, so the prefix comes from
                    // whichever entry is listed first; an empty subfolder throws here.
                    File firstImage = imgFolder.listFiles()[0];

                    for (String testName : remainingNames) {

                        if (firstImage.getName().endsWith(testName)) {

                            // The first ending in list order wins, and replace removes every
                            // occurrence of that ending from the name, not only the last one.
                            prefix = firstImage.getName().replace(testName, "");
                            break;
                        }
                    }
                }
                continue;
            }

            locFile = file;
            Log.logger.info(folder.getName() + strings[1]);
            readInfo(locFile);
        }

        if (locFile == null) {
            Log.logger.error(folder.getName() + strings[12]);
            errors[Err.LocFileNotFound.index()] = Err.LocFileNotFound;
        }
        else if (locFile.length() == 0) {
            Log.logger.error(folder.getName() + strings[34]);
            // The empty-file case is stored in the same slot as the not-found case.
            errors[Err.LocFileNotFound.index()] = Err.LocFileEmpty;
        }

        if (imgFolder == null) {

            Log.logger.error(folder.getName() + strings[20]);
            errors[Err.IMGFolderNotFound.index()] = Err.IMGFolderNotFound;
        }
        else
            checkImages(imgFolder);

        Log.logger.info(strings[4]);
        return errors;
    }

    private void checkImages(File imgFolder) {

        // With a count from readInfo, only the number of entries matters: for example 9 expected
        // and 10 present passes, 8 present records MissingImages.
        if (hasImageCount) {
            if (imgFolder.listFiles().length >= expectedImages)
                return;

            Log.logger.error(folder.getName() + strings[8]);
            errors[Err.MissingImages.index()] = Err.MissingImages;
            return;
        }

        if(prefix==null)
            return;

        boolean empty = false;
        for (File file : imgFolder.listFiles()) {

            String name = file.getName();
            if (file.length() == 0)
                empty = true;

            if (name.startsWith(prefix))
                name = name.substring(prefix.length());

            remainingNames.remove(name);
        }

        if (empty) {
            Log.logger.error(folder.getName() + strings[24]);
            // This goes into the NoColoredImages slot, so the check below can overwrite it with
            // NoColoredImages.
            errors[Err.NoColoredImages.index()] = Err.EmptyImages;
        }

        // Only when exactly these four names are left, and nothing else, is the folder treated as
        // lacking colored images rather than missing images.
        if (remainingNames.size() == 4 &&
                remainingNames.containsAll(
                        Arrays.asList(
                                strings[17],
                                strings[29],
                                strings[11],
                                strings[18]
                        )
                )
                ) {

            Log.logger.error(folder.getName() + strings[0]);
            errors[Err.NoColoredImages.index()] = Err.NoColoredImages;
            return;
        }

        if (remainingNames.isEmpty())
            return;

        Log.logger.error(folder.getName() + strings[19]);
        errors[Err.MissingImages.index()] = Err.MissingImages;
    }

    private void readInfo(File file) {
        try {
            String content = new String(Files.readAllBytes(file.toPath()));

            String id = readValue(content, strings[5]);

            // Either of the two ids switches to counting; any other id, including a missing one,
            // leaves the name check.
            if (id.equalsIgnoreCase(strings[22]) || id.equalsIgnoreCase(strings[33])) {
                Log.logger.info(folder.getName() + strings[26]);
                hasImageCount = true;

                int sizeX = Integer.parseInt(readValue(content, strings[13]));
                int sizeY = Integer.parseInt(readValue(content, strings[2]));

                // Integer division per axis plus one: 4096 by 2048 gives 1 + 4 * 2 = 9, and any
                // side under 1024 gives 1. A non-numeric value throws NumberFormatException, which
                // is not caught here.
                this.expectedImages = 1 + (sizeX / 1024) * (sizeY / 1024);
                return;
            }

            Log.logger.info(folder.getName() + strings[7]);
            hasImageCount = false;
        } catch (IOException ex) {
            Log.logger.error(strings[14]);
            ex.printStackTrace();
        }
    }

    private String readValue(String string, String valueName) {

        // Uses the last occurrence of the name. If the name is absent, or no newline follows it,
        // substring throws StringIndexOutOfBoundsException.
        int index = string.lastIndexOf(valueName);
        int lineEnd = string.indexOf('\n', index);
        String line = string.substring(index, lineEnd);

        // Takes the text after the first separator; a line without the separator throws
        // ArrayIndexOutOfBoundsException.
        String valueStr = line.split(strings[30])[1];

        // replaceAll treats the pattern as a regular expression, and every match is removed before
        // trimming.
        return valueStr.replaceAll(strings[9], "").trim();
    }

    /**
     * Filled once by the static initializer below and read only by position.
     */
    private static final String[] strings;

    // decodes the string table: each chunk is preceded by its length and XOR-masked
    static {

        String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        int key = 14;
        boolean lastPart = false;

        while (true) {

            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            boolean checkLength = length > 1;

            while (!checkLength || index < length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkLength = true;
            }

            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (lastPart)
                break;

            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 78;
            lastPart = true;
        }

        strings = decoded;
    }
}
