/*
 * Asks yes-or-no questions and reads lines from a console stream, and launches child processes
 * whose output is either passed through or captured. Prompt text comes from the messages table,
 * which decodeAll and decode fill once at class load. A static depth field, set to 26 at load,
 * drives computeDepth, which returns 46 only while depth is zero and 0 otherwise. confirm,
 * readLine and runCommand each read that mark.
 */
package unnamed;

import annotations.Nullable;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ProcessRunner {

    private static final int MAX_RETRIES = 3;

    /**
     * Prompts until an answer matches and returns its boolean; after three unmatched answers it
     * prints a closing message and returns false. A null default shows one description, and a true
     * or false default shows another.
     */
    public static boolean confirm(String caption, Boolean defaultResponse, PrintStream out, InputStream in) throws IOException {

        int mark = computeDepth();

        String description = messages[2];
        if (defaultResponse != null) {
            if (defaultResponse)
                description = messages[5];
            else
                description = messages[14];
        }

        int retry = MAX_RETRIES;
        while (true) {
            // Trace: retry starts at 3 and drops after each miss, so prompts happen at 3, 2 and 1,
            // and the fourth pass lands here.
            if (retry <= 0) {
                out.println(messages[1]);
                if (Config.getOptions() != null)
                    ProcessRunner.setDepth(mark + 1);
                return false;
            }
            out.println(caption + " " + description + messages[8]);
            String response = readLine(in);
            String lower = response.toLowerCase();
            // responses are matched by hash code first, then by equality
            switch (lower.hashCode()) {
                case 0:
                    if (lower.equals("") && defaultResponse != null)
                        return defaultResponse;
                    break;
                case 110:
                    if (lower.equals(""))
                        return false;
                    break;
                case 111:
                    if (lower.equals(""))
                        return true;
                    break;
                case 121:
                    if (lower.equals(""))
                        return true;
                    break;
                case 3521:
                    if (lower.equals(messages[4]))
                        return false;
                    break;
                case 109261:
                    if (lower.equals(messages[16]))
                        return false;
                    break;
                case 110403:
                    if (lower.equals(messages[6]))
                        return true;
                    break;
                case 119527:
                    if (lower.equals(messages[10]))
                        return true;
                    break;
                default:
                    break;
            }
            out.println(messages[0] + response + messages[7]);
            if (defaultResponse != null)
                out.println(messages[3] + (defaultResponse ? messages[12] : messages[11]));
            out.println(retry + messages[15]);
            retry--;
        }
    }

    public static boolean promptChar(InputStream in, String caption) {
        return promptChar(in, caption, System.out);
    }

    public static boolean promptChar(InputStream in, String caption, PrintStream out) {
        out.printf(caption);
        try {
            // Reads a single byte as the keypress; the method returns false only when the stream
            // throws, after logging.
            char c = (char) in.read();
            if (c == '\r') {
                // also consume the character following a CR
                in.read();
            }
        } catch (IOException e) {
            Log2.LOGGER.error(Log2.describe(e));
            return false;
        }
        return true;
    }

    /**
     * Reads bytes one at a time and casts each straight to char, so only single-byte encodings
     * come through intact. The line ends at '\n' and is trimmed, which also strips a '\r' left by
     * CRLF input: "yes\r\n" gives "yes". Input that ends before any '\n' throws EOFException, and
     * what was read is dropped.
     */
    public static String readLine(InputStream in) throws IOException {
        int mark = computeDepth();
        StringBuilder builder = new StringBuilder();
        while (true) {
            int i = in.read();
            if (i != -1) {
                char c = (char) i;
                if (c != '\n')
                    builder.append(c);
                else {
                    String line = builder.toString().trim();
                    if (mark != 0)
                        Config.setOptions(new String[1]);
                    return line;
                }
            } else {
                throw new EOFException();
            }
            Thread.yield();
        }
    }


    public static int runCommand(String... cmd) {
        return runCommand(null, null, cmd);
    }

    public static int runCommand(StringWriter outString, String... cmd) {
        return runCommand(outString, null, cmd);
    }

    /**
     * Runs cmd with null arguments dropped and returns its exit code, or 999 when starting or
     * waiting fails. Error output is merged into standard output. With no outString the child
     * shares this process's streams; otherwise its full output is appended.
     */
    public static int runCommand(@Nullable StringWriter outString, @Nullable File dir, String... cmd) {
        int mark = computeDepth();
        List<String> cmdList = new ArrayList<>(cmd.length);
        int index = 0;
        // with a non-zero mark the first bounds check is skipped
        boolean checkBounds = mark == 0;
        while (true) {
            if (checkBounds) {
                if (index >= cmd.length)
                    break;
                checkBounds = false;
            } else {
                String s = cmd[index];
                if (s != null)
                    cmdList.add(s);
                index++;
                checkBounds = true;
            }
        }
        Log2.LOGGER.debug(messages[13], cmdList);
        try {
            ProcessBuilder pb = new ProcessBuilder().command(cmdList);
            if (outString == null)
                pb.inheritIO();
            if (dir != null)
                pb.directory(dir);
            pb.redirectErrorStream(true);
            Process process = pb.start();

            // Output is drained before waitFor so the child cannot stall on a full pipe while this
            // thread waits for it to exit.
            if (outString != null) {
                // assumes the output is UTF-8
                String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
                outString.append(output);
            }

            return process.waitFor();
        } catch (IOException e) {
            Log2.LOGGER.error(Log2.describe(e));
        } catch (InterruptedException e) {
            Log2.LOGGER.error(Log2.describe(e));
            Thread.currentThread().interrupt();
        }
        return 999;
    }

    @Deprecated
    public static int execAndCapture(String cmd, StringBuilder out) {
        int i = -2;
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStream stream = proc.getInputStream();
            i = proc.waitFor();
            char c;
            // read returns 0 to 255 or -1, and only -1 turns into 0xFFFF when cast to char, so a
            // byte of 0xFF still reaches out as char 0x00FF.
            while ((c = ((char) stream.read())) != 0xFFFF)
                out.append(c);
            stream.close();
        } catch (Exception e) {
            Log2.LOGGER.error(messages[9] + e.getMessage() + "\n" + e.getStackTrace());
        }
        return i;
    }

    public static void setDepth(int depth) {
        ProcessRunner.depth = depth;
    }

    private static int depth;

    private static IOException unwrap(IOException e1) {
        return e1;
    }


    public static int getDepth() {
        return depth;
    }

    public static int computeDepth() {
        if (getDepth() == 0) {
            return 46;
        }
        return 0;
    }

    static {
        ProcessRunner.setDepth(26);
    }

    private static final String[] messages;


    static {
        // Two calls fill one seventeen-slot array; the count returned by the first is where the
        // second starts writing.
        String[] strings = new String[17];
        int count = decodeAll("", 7, 51, strings, 0);
        decodeAll("", 17, 123, strings, count);
        messages = strings;
    }

    // decodes length-prefixed chunks of an encoded string into the given array
    private static int decodeAll(String packed, int firstLength, int seed, String[] out, int count) {
        // The first chunk has the given length, and each later chunk is preceded by one char whose
        // code is its length. Trace with firstLength 7: a chunk at 0 to 7, a length char L at 7,
        // then the next chunk at 8 to 8 plus L, until index reaches the end.
        int length = packed.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(packed.substring(index, index + chunkLength), seed);
            index += chunkLength;
            if (index >= length)
                return count;
            chunkLength = packed.charAt(index);
        }
    }

    /**
     * XORs each char with seed XORed with a key chosen by position modulo 7, and interns the
     * result so equal texts share one instance.
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
