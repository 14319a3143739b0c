/*
 * Turns command-line tokens into up to four paths, an angle or append flag, a threshold and
 * verbose/interactive switches, then checks those paths and splits the work into image tasks.
 * parseArguments builds an instance and routes option values and leftover tokens through
 * assignPath. When parsing fails it prints the error and returns null. run must follow parsing: it
 * re-prompts for missing input and output paths when interactive, fills a default angle,
 * partitions tasks with ImageTask.partition and reports an Outcome. All option names and
 * user-facing text come from the shared messages table.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class PathArgParser {

    /**
     * Keys for the four path slots, read from the message table. parseArguments fills leftover
     * positional tokens into them in the order One, Two, Three, Four.
     */
    private static final String pathKeyOne, pathKeyTwo, pathKeyThree, pathKeyFour;
    /**
     * Default angle of minus a quarter turn (about -1.5708 radians). run stores it when no angle
     * was given and append mode is off.
     */
    static final double NO_ANGLE = -Math.PI / 2;
    /**
     * NaN means "not set". hasAngle tests only for NaN, so any parsed value, even 0, counts as
     * set.
     */
    double angle = Double.NaN;
    Path inputPath = null, outputPath = null, referencePath = null, backupPath = null;
    /**
     * Cleared by a non-interactive option. When false, run checks each path once without prompting
     * and skips the final confirmation.
     */
    boolean interactive = true;
    public boolean verbose = false;
    boolean appendMode = false;
    /**
     * Filled by run with the tasks the partition put under true, plus the false ones in append
     * mode.
     */
    List<ImageTask> results;
    public double threshold = 0.5;
    /**
     * Shared text table for options, prompts and errors, indexed by fixed positions throughout the
     * class.
     */
    private static final String[] messages;

    static {
        // Decodes the string table: chunks of the first blob with key 39, then chunks of the second blob with key 118
        final String[] decoded = new String[69];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = 28;
        int position = -1;
        int key = 39;
        boolean secondBlob = false;
        while (true) {
            position++;
            final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0 -> mask = 84;
                    case 1 -> mask = 122;
                    case 2 -> mask = 1;
                    case 3 -> mask = 110;
                    case 4 -> mask = 10;
                    case 5 -> mask = 93;
                    default -> mask = 114;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob)
                break;
            blob = "";
            blobLength = blob.length();
            chunkLength = 4;
            position = -1;
            key = 118;
            secondBlob = true;
        }
        messages = decoded;
        pathKeyOne = messages[3];
        pathKeyThree = messages[35];
        pathKeyFour = messages[8];
        pathKeyTwo = messages[49];
    }

    public boolean hasAngle() {
        return !Double.isNaN(angle);
    }

    public void assignPath(final String key, final Path path, final PrintStream log) throws IllegalArgumentException {
        // Existence is read up front, but only the first two slots in the switch reject a missing
        // file.
        final boolean pathExistent = path.toFile().exists();
        log.println(MessageFormat.format(messages[13], key, path));
        Path currentValue;
        switch (key) {
            case String s when s.equals(messages[64]) -> {
                if(!pathExistent)
                    throw new IllegalArgumentException(messages[43] + path);
                // The old value is kept so the duplicate check below can run after the field
                // already holds the new path.
                currentValue = inputPath;
                inputPath = path;
            }
            case String s when s.equals(messages[62]) -> {
                if(!pathExistent)
                    throw new IllegalArgumentException(messages[53] + path);
                currentValue = outputPath;
                outputPath = path;
            }
            case String s when s.equals(messages[58]) -> {
                currentValue = referencePath;
                referencePath = path;
            }
            case String s when s.equals(messages[18]) -> {
                currentValue = backupPath;
                backupPath = path;
            }
            // An unknown key is rejected before any field is written.
            default -> throw new IllegalArgumentException(messages[34] + key);
        }
        // A path may only be assigned once
        if(!CollectionUtils.isNull(currentValue))
            throw new IllegalArgumentException(messages[47] + path + messages[14] + key + messages[26] + currentValue);
    }

    public static PathArgParser parseArguments(final String[] arguments, final PrintStream out) {
        final List<String> argList = CollectionUtils.toList(arguments);
        final PathArgParser parser = new PathArgParser();
        // Paths not given by an option are taken from the remaining tokens in this order
        List<String> requisitesLeft = new LinkedList<>(CollectionUtils.toList(new String[]{pathKeyOne, pathKeyTwo, pathKeyThree, pathKeyFour}));
        // Tokens that match no option, kept in their original order and spelling.
        List<String> unparsedTokens = new LinkedList<>();
        String argValue = "";
        try {
            for(Iterator<String> iter = argList.iterator(); iter.hasNext();){
                argValue = iter.next();
                // Matching ignores case because the token is lower-cased here, while
                // unparsedTokens receives the unchanged argValue.
                switch(argValue.toLowerCase()){
                    case String s when s.equals(messages[4]) || s.equals(messages[25]) -> parser.verbose = true;
                    case String s when s.equals(messages[41]) ->
                            parser.threshold = ColorParser.parseDouble(iter.next(), parser.threshold);
                    case String s when s.equals(messages[23]) || s.equals(messages[9]) || s.equals(messages[11]) -> {
                        final String angleValue = iter.next();
                        // A second angle option is rejected, and the error names both the new
                        // value and the angle already held.
                        if(parser.hasAngle()){
                            final double ascertained = parser.angle;
                            throw new IllegalArgumentException(messages[46] + angleValue + messages[27] + ascertained);
                        }
                        out.println(messages[50] + angleValue);
                        // One keyword, compared ignoring case, selects append mode instead of a
                        // numeric angle.
                        if(angleValue.equalsIgnoreCase(messages[51]))
                            parser.appendMode = true;
                        else
                            parser.angle = ColorParser.parseAngle(angleValue);
                    }
                    case String s when s.equals(messages[16]) || s.equals(messages[6]) || s.equals(messages[12]) -> {
                        parser.assignPath(pathKeyOne, Paths.get(iter.next()), out);
                        // Removing the key stops a later positional token from also claiming this
                        // slot.
                        requisitesLeft.remove(pathKeyOne);
                    }
                    case String s when s.equals(messages[15]) || s.equals(messages[39]) || s.equals(messages[65]) -> {
                        parser.assignPath(pathKeyTwo, Paths.get(iter.next()), out);
                        requisitesLeft.remove(pathKeyTwo);
                    }
                    case String s when s.equals(messages[55]) || s.equals(messages[10]) || s.equals(messages[66]) -> {
                        parser.assignPath(pathKeyThree, Paths.get(iter.next()), out);
                        requisitesLeft.remove(pathKeyThree);
                    }
                    case String s when s.equals(messages[40]) || s.equals(messages[67]) || s.equals(messages[68])
                            || s.equals(messages[21]) -> {
                        parser.assignPath(pathKeyFour, Paths.get(iter.next()), out);
                        requisitesLeft.remove(pathKeyFour);
                    }
                    case String s when s.equals(messages[57]) || s.equals(messages[20]) || s.equals(messages[52])
                            || s.equals(messages[17]) -> parser.interactive = false;
                    default -> unparsedTokens.add(argValue);
                }
            }
            // Example: if an option already set slot One, requisitesLeft is Two, Three, Four.
            // Leftovers "a b" then go to Two and Three, and a fourth leftover would find the list
            // empty and throw.
            for(String token : unparsedTokens){
                if(CollectionUtils.isEmpty(requisitesLeft)){
                    throw new IllegalArgumentException(messages[61] + token + messages[19]);
                }
                parser.assignPath(requisitesLeft.remove(0), Paths.get(token), out);
            }
            return parser;
        } catch (NoSuchElementException noSuchElementException){
            out.println(messages[48] + argValue + messages[0]);
        } catch(IllegalArgumentException illegalArgumentException){
            out.println(illegalArgumentException.getMessage());
        }
        // Null signals failure to the caller; the reason has already been printed.
        return null;
    }

    public Outcome run(final PrintStream out, final InputStream in) {
        out.println(messages[42]);
        try {
            boolean inputValid;
            // The loop ends once the path is valid. When not interactive it runs once and may
            // leave inputValid false, which leads to INVALID below.
            do {
                inputValid = checkPath(out, inputPath, messages[29]);
                if (!inputValid && interactive) {
                    out.println(messages[38]);
                    inputPath = Paths.get(ProcessRunner.readLine(in).replaceAll("", ""));
                }
            } while (!inputValid && interactive);
            boolean outputValid;
            do {
                outputValid = checkPath(out, outputPath, messages[32]);
                if (!outputValid && interactive) {
                    out.println(messages[28]);
                    outputPath = Paths.get(ProcessRunner.readLine(in).replaceAll("", ""));
                }
            } while (!outputValid && interactive);
            // Reference and backup paths are only reported here; their absence does not block the
            // run.
            if(inputValid && outputValid){
                checkPath(out, referencePath, messages[7]);
                checkPath(out, backupPath, messages[45]);
                // In append mode the angle stays NaN. Otherwise NO_ANGLE is stored, so hasAngle
                // becomes true.
                if (!hasAngle()) {
                    out.println();
                    out.print(messages[31]);
                    if (appendMode) {
                        out.println(messages[33]);
                    } else {
                        out.println(messages[59]);
                        angle = PathArgParser.NO_ANGLE;
                    }
                    out.println();
                }
                out.println(messages[1]);

                final Map<Boolean, List<ImageTask>> resultMap = ImageTask.partition(this);
                // computeIfAbsent ensures both lists exist even when the partition has no entry
                // for a key, so the size calls below never see null.
                results = resultMap.computeIfAbsent(true, bool -> new ArrayList<>());
                final List<ImageTask> falseTasks = resultMap.computeIfAbsent(false, bool -> new ArrayList<>());
                // Prints the total across both lists, for example 7 true plus 3 false tasks gives
                // 10.
                out.printf(messages[36], results.size() + falseTasks.size());

                if (CollectionUtils.isEmpty(falseTasks))
                    out.println(messages[30]);
                else if (appendMode) {
                    out.println(falseTasks.size() + messages[44]);
                    // In append mode the false tasks join results, so results then holds every
                    // partitioned task.
                    results.addAll(falseTasks);
                } else {
                    out.println(falseTasks.size() + messages[63]);
                    // Display names are joined with a separator after a prefix. joining keeps
                    // encounter order even on a parallel stream.
                    out.println(falseTasks.parallelStream()
                        .map(ImageTask::getImageFile)
                        .map(ImageFile::getDisplayName)
                        .collect(Collectors.joining(messages[2], messages[24], "")));
                }
            } else {
                return Outcome.INVALID;
            }
        } catch (IOException exception){
            return Outcome.INVALID;
        }
        out.println();
        try {
            // Only interactive runs ask for confirmation. A negative answer gives ABORTED, and
            // non-interactive runs go straight to OK.
            if (interactive && !ProcessRunner.confirm(messages[60], true, out, in))
                return Outcome.ABORTED;
        } catch (IOException exception){
            return Outcome.INVALID;
        }
        return Outcome.OK;
    }

    /**
     * Prints the path's status and returns true only when the path is non-null and exists on disk.
     */
    private boolean checkPath(PrintStream out, Path path, String name) {
        if (CollectionUtils.isNull(path))
            out.println(messages[37] + name + "");
        else {
            if(path.toFile().exists()) {
                out.println(messages[22] + name + messages[54] + path);
                return true;
            }
            out.println(messages[5] + name + messages[56] + path);
        }
        return false;
    }
}
