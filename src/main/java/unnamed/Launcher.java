/*
 * Drives one scan, parse and report run and writes the results as tab-separated text. launch
 * checks its two arguments, then calls Validator.scanDirectory, Setup.parseFiles and writeReport
 * in that order, because parseFiles reads Validator's map and writeReport reads Setup's. The
 * static initializer fills STRINGS before any method runs, and the log messages are built from
 * those entries.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class Launcher
{

    /**
     * Stays null unless setFlags is called with an array; writeReport only checks it for null and
     * never reads its elements.
     */
    private static int flags[] = null;

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[5];
        setFlags( null );
        int count = decode("", '\u0010', 119, strings, 0);
        decode("", '\u001b', 108, strings, count);
        STRINGS = strings;
    }

    /**
     * Unmasks the length-prefixed chunks of the given blob into out, starting at count,
     * and returns the new count.
     */
    private static int decode(String blob, int chunkLength, int key, String[] out, int count)
    {
        // Starting at -1 lets the pos++ at the top read the first chunk from index 0, and on later
        // passes skip the length character that sits before each chunk.
        int pos = -1;
        while(true)
        {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles every seven characters, so index 8 uses 8 % 7 = 1, the second
                // mask; with key 119 the first character is XORed with 119 ^ 42 = 93.
                switch(index % 7)
                {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 59;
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
            // The character just after a chunk gives the length of the next chunk as its numeric
            // char value.
            chunkLength = blob.charAt(pos);
        }
    }


    public static void writeReport(File reportFile)
    {
        int[] flags = getFlags();
        HashMap<File, HashMap<String, String>> fileData = Setup.getFileData();

        try
        {
            // The true flag appends, so repeated runs add lines to an existing report instead of
            // replacing it.
            PrintWriter writer = new PrintWriter( new BufferedWriter( new FileWriter( reportFile, true ) ) );
            if(flags != null)
            {
                Preferences.setArgs(new String[1]);
            }

            for(Map.Entry<File, HashMap<String, String>> entry : fileData.entrySet() )
            {

                HashMap<String, String> map = entry.getValue();
                Log.LOGGER.info(STRINGS[4] + map.get(STRINGS[1]) + "");
                for(String field : map.keySet())
                {
                    // Values follow the map's iteration order and each is followed by a tab, so
                    // every line ends with a tab before the newline.
                    writer.print( map.get( field ) + "\t" );
                }
                writer.println();
            }
            writer.flush();
            writer.close();
        }
        catch(IOException e)
        {
            Log.LOGGER.error(STRINGS[3]);
            e.printStackTrace();
        }
    }


    public static void writeMap(HashMap<String, String> map, File targetFile)
    {
        try
        {
            PrintWriter writer = new PrintWriter( new BufferedWriter( new FileWriter( targetFile, true ) ) );
            for(String field : map.keySet())
            {
                writer.print( field + "\t" );
                Log.LOGGER.info(STRINGS[0] + field + STRINGS[2]);
            }
            writer.println();
            writer.flush();
            writer.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /** Scans the folder args[0], reads the fields of its files and appends them to the report file args[1]. */
    public static void launch(String[] args)
    {
        if(args.length < 2 || args[0] == null || args[1] == null)
        {
            Log.LOGGER.error("an input folder and a report file are needed");
            return;
        }
        // Each step fills a static map that the next step reads, so this order must be kept.
        Validator.scanDirectory(args[0]);
        Setup.parseFiles();
        writeReport(new File(args[1]));
    }

    public static void setFlags(int[] flags) {
        Launcher.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
