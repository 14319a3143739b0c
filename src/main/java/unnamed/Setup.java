package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Setup
{
    private static HashMap<File, HashMap<String, String>> fileData;

    private static int flags[] = null;

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[8];
        setFlags( null );
        int count = decode("", '\u0002', 11, strings, 0);
        decode("", '\u001e', 122, strings, count);
        STRINGS = strings;
    }

    /**
     * Unmasks the length-prefixed chunks of the given blob into out, starting at count,
     * and returns the new count.
     */
    private static int decode(String blob, int chunkLength, int key, String[] out, int count)
    {
        int pos = -1;
        while(true)
        {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if(pos >= blob.length())
            {
                return count;
            }
            chunkLength = blob.charAt(pos);
        }
    }

    /**
     * Reads each pathFile and replaces values of all set fields
     */
    public static void parseFiles()
    {
        int[]flags = getFlags();
        fileData = Validator.getFileData();
        if(flags != null)
        {
            Preferences.setArgs(new String[3]);
        }
        for(Map.Entry<File,HashMap<String,String>> entry : fileData.entrySet())
        {
            Log.LOGGER.info(STRINGS[6] + entry.getKey().getName() + "");
            HashMap<String, String> fields = fileData.get(entry.getKey());
            fields.replace(STRINGS[5],entry.getKey().getPath());
            fields.replace(STRINGS[7],entry.getKey().getName().substring(entry.getKey().getName().length() - 3).toUpperCase());

            try
            {
                BufferedReader reader = new BufferedReader(new FileReader(entry.getKey()));
                String line = reader.readLine();
                while(line != null)
                {
                    for(String field : fileData.get(entry.getKey()).keySet())
                    {
                        // if the line contains a key for a field in the map
                        if(line.contains("" + field + ""))
                        {
                            /*
                             * create local variable for value associated with the key by taking what comes after
                             * the key in the line and what is before the separator
                             */
                            String newValue = line.split("" + field + "")[1].split(STRINGS[0] + field + "")[0];
                            fileData.get(entry.getKey()).replace(field,newValue);
                            Log.LOGGER.info(field + STRINGS[1] + newValue);
                            // the remaining fields are looked up in the extracted value
                            line = newValue;
                        }
                    }
                    line = reader.readLine();
                }
                reader.close();
            }
            catch(FileNotFoundException e)
            {
                Log.LOGGER.error(STRINGS[4] + entry.getKey().getPath() + STRINGS[3]);
                e.printStackTrace();
            }
            catch(IOException e)
            {
                Log.LOGGER.error(STRINGS[2]);
                e.printStackTrace();
            }
        }
    }

    public static HashMap<File, HashMap<String, String>> getFileData() {
        return fileData;
    }

    public static void setFlags(int[] flags) {
        Setup.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
