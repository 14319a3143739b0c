/*
 * Walks a directory tree and records which files should be parsed, each mapped to a fresh field
 * map from PathUtils.createFieldMap. scanDirectory resets the shared static state and starts
 * collectFiles at the root. collectFiles stops at a directory that holds a matching file name and
 * otherwise recurses into its subdirectories. Callers read the result through getFileData.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public class Validator
{

    /**
     * Counts the entries stored by the latest scan and is reset by each scanDirectory call.
     */
    private static int fileCount;
    private static HashMap<File,HashMap<String,String>> fileData;
    private static File rootDir;

    private static int flags[] = null;

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[8];
        setFlags( null );
        int count = decode("", '\u0015', 37, strings, 0);
        decode("", '\u0017', 2, strings, count);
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
                // With key 37, index 0 is XORed with 37 ^ 115 = 86, and index 7 reuses that mask.
                switch(index % 7)
                {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 86;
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

    public static void scanDirectory(String rootPath)
    {
        int[] flags = getFlags();
        fileData = new HashMap<>();
        fileCount = 0;
        rootDir = new File( rootPath );

        // A root that is missing or is not a directory is logged and leaves the map empty with a
        // count of 0.
        if(rootDir.isDirectory())
        {
            collectFiles(rootDir);
            // With non-null flags, a directory root also logs the error message after its files
            // are collected.
            if(flags != null)
            {
                Preferences.setArgs(new String[5]);
                Log.LOGGER.error(STRINGS[4] + rootDir.getPath() + STRINGS[5]);
            }
        }
        else
        {
            Log.LOGGER.error(STRINGS[4] + rootDir.getPath() + STRINGS[5]);
        }
        Log.LOGGER.info(STRINGS[6]+ fileCount +STRINGS[0]);
    }

    private static void collectFiles(File dir)
    {
        boolean targetExists;

        try
        {
            targetExists = false;
            File targetFile = null;
            File[] files = dir.listFiles();

            for( File file : files )
            {
                if(file.isFile())
                {
                    String name = file.getName();
                    // A STRINGS[7] match wins whatever the listing order, because it is stored and
                    // returns at once, while a STRINGS[1] match is only kept until the loop ends.
                    if(name.equals(STRINGS[1])){
                        targetExists = true;
                        targetFile = file;
                    }
                    else if(name.equals(STRINGS[7]))
                    {
                        fileCount++;
                        fileData.put(file,PathUtils.createFieldMap());
                        return;
                    }
                }
            }

            // A directory holding a match is not descended into, so files below it are not
            // collected.
            if(targetExists)
            {
                fileCount++;
                fileData.put( targetFile, PathUtils.createFieldMap() );
            }
            else
            {
                for(File file : dir.listFiles())
                {
                    if(file.isDirectory())
                    {
                        Log.LOGGER.info(STRINGS[2] + (file.getPath()) + "");
                        collectFiles( file );
                    }
                }
            }
        }
        catch(NullPointerException e)
        {
            // File.listFiles returns null for a directory it cannot list, and iterating that null
            // throws; the error is logged, that branch is skipped, and files already stored stay
            // in the map.
            Log.LOGGER.error(STRINGS[3]);
        }
    }

    /**
     * Null until scanDirectory first runs; the map itself is returned, so changes made by callers
     * are seen here.
     */
    public static HashMap<File, HashMap<String, String>> getFileData() {
        return fileData;
    }

    public static void setFlags(int[] flags) {
        Validator.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
