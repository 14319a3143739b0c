package unnamed;

import java.io.File;
import java.util.ArrayList;

public class FolderScanner {

    public static ArrayList<File> collectFiles(File folder) {

        ArrayList<File> files = new ArrayList<>();

        try {

            if (!folder.isDirectory())
                return files;

            if (!hasMarkerFile(folder)) {

                Log.logger.info(strings[3] + folder.getName());

                for (File file : folder.listFiles())
                    files.addAll(collectFiles(file));

                return files;
            }

            Log.logger.info(strings[4] + folder.getName() + "");

            files.add(folder);
        }
        catch (NullPointerException ignored) {
        }

        return files;
    }

    private static boolean hasMarkerFile(File folder) throws NullPointerException {

        for (File file : folder.listFiles()) {

            if (file.isFile()) {
                try {
                    if (file.getName().equalsIgnoreCase(folder.getName() + strings[0]))
                        return true;
                } catch (NullPointerException ex) {
                    throw ex;
                }
                try {
                    if (file.getName().equalsIgnoreCase(folder.getName() + strings[1]))
                        return true;
                } catch (NullPointerException ex) {
                    throw ex;
                }
                try {
                    if (file.getName().equalsIgnoreCase(folder.getName() + strings[2]))
                        return true;
                } catch (NullPointerException ex) {
                    throw ex;
                }
            }
        }

        return false;
    }

    private static final String[] strings;

    // decodes the string table: each chunk is preceded by its length and XOR-masked
    static {

        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 40;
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
                        mask = 33;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 2;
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
            chunkLength = '\u0016';
            pos = -1;
            key = 123;
            lastPart = true;
        }

        strings = decoded;
    }
}
