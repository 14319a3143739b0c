/*
 * Prints a text file to standard output line by line, each line behind a prefix from a string
 * table, and reports a missing file or a read error as a printed message instead of throwing. main
 * dumps the file named by one fixed table entry. The table is filled in the static initializer
 * from two data strings in turn, each character XORed with the current key combined with a mask
 * chosen by position modulo 7.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileDumper {

    private static final String[] TEXTS;

    // Decodes the string table.
    static {
        final String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0013';
        int offset = -1;
        int key = 109;
        boolean lastPart = false;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                // Worked case: position 3 uses mask 62, so with key 109 the character is XORed
                // with 109 ^ 62 = 83.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second string gets its own first length and key; lastPart ends the loop after
            // it.
            data = "";
            dataLength = data.length();
            chunkLength = ' ';
            offset = -1;
            key = 101;
            lastPart = true;
        }
        TEXTS = decoded;
    }

    public static void main(String[] args) {

        try {
          FileDumper.dumpFile(TEXTS[3]);
        } catch (Exception e) {
          // Any exception reaching main is replaced by one fixed message, without its details.
          System.out.println(TEXTS[5]);
        }
    }

    public static void dumpFile(String fileName) {

        File file = null;
        file = new File(fileName);
        
        // A missing path prints a message with the name and returns before any reader is opened.
        if (!file.exists()) {
            System.out.println(TEXTS[2] + fileName);
            return;
        }

        System.out.println(TEXTS[4] + fileName);

        try {
          FileReader fr = new FileReader(fileName);
          BufferedReader br = new BufferedReader(fr);
          String s;
          while ((s = br.readLine()) != null) {
            // readLine strips the line terminator, and println adds one back after the prefix.
            System.out.println(TEXTS[0] + s);
          }
          br.close();
          fr.close();
          fr = null;
        } catch (Exception e) {
          // Failures while opening or reading print the exception text instead of propagating.
          System.out.println(TEXTS[1] + e.getMessage());
        }

    }
}
