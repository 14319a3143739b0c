package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileLoader {
    private void loadFile(String name) {
        boolean flag = StateFlag.isSet();
        File file = new File(name);

        try (InputStream in = new FileInputStream(file)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String line;
            List<String> currentList = null;
            Map<String, List<String>> sections = new HashMap<>();
            Map<String, String> descriptions = new HashMap<>();
            int lineNr = 0;
            boolean inFunction = false;
            String sectionName = "";

            while ((line = reader.readLine()) != null) {
                lineNr += 1;

                if (line.trim().startsWith(strings[2])) {
                    String[] parts = line.trim().split(" ");
                    sectionName = parts[1];

                    // The section name takes the following words up to the closing keyword.
                    int i = 2;
                    boolean first = !flag;
                    while (first || i < parts.length) {
                        first = false;
                        if (strings[1].equals(parts[i].trim().toLowerCase()) && flag) {
                            break;
                        }
                        sectionName = sectionName + " " + parts[i];
                        i++;
                    }
                    inFunction = true;
                    currentList = new ArrayList<>();
                    sections.put(sectionName, currentList);
                    if (flag) {
                        continue;
                    }
                }

                if (line.trim().startsWith(strings[5])) {
                    inFunction = false;
                } else if (inFunction) {
                    currentList.add(line.trim());

                    if (line.trim().startsWith(strings[4])) {
                        String[] parts = line.trim().split(strings[3]);
                        String argument = parts[0].trim();
                        String description = parts[1].trim();
                        if (description.startsWith("")) {
                            description = description.substring(1);
                        }
                        descriptions.put(sectionName, description);
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            Log.logger.error(strings[0] + name);
            Log.logger.error(Log.stackTrace(e));
        }
    }
    private static final String[] strings;
    // Decodes the class's string table from two packed segments.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '1';
        int pos = -1;
        int key = 29;
        boolean secondPart = false;
        while (true) {
            pos += 1;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ key ^ k(index));
                index += 1;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 125;
        }
        strings = decoded;
    }
    private static int k(int ndx)
    {
        switch (ndx % 7)
        {
            case 0: return 54;
            case 1: return 27;
            case 2: return 43;
            case 3: return 20;
            case 4: return 76;
            case 5: return 81;
            default: return 118;
        } }

}
