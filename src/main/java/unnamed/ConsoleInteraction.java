/*
 * Drives the application from a text terminal: message, question and file-choice callbacks print
 * to the system console when one exists, or to standard output otherwise, and read typed lines
 * back. factoryFor selects this context when an argument matches one of two entries of the string
 * table. After start2, two worker threads share the running flag and a bounded queue: one reads
 * command lines into the queue, the other polls it and dispatches each trimmed line through
 * handleCommand. stopWorkers clears the flag and interrupts both threads, so startThreads must
 * have run before it.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsoleInteraction extends AppContext2 {
    private static final boolean enabled = true;

    /**
     * Checked by both worker loops on every pass; set before the threads start and cleared by
     * stopWorkers.
     */
    private boolean running;
    /**
     * Lines typed by the user, filled by the reader thread and drained by the dispatcher; created
     * in startThreads with room for 100 entries.
     */
    private BlockingQueue<String> inputQueue;
    /**
     * The reader thread at index 0 and the dispatcher at index 1, both created by startThreads.
     */
    private Thread[] workerThreads;
    /**
     * Text table indexed by position throughout the class, filled once by the static initializer.
     */
    private static final String[] strings;

    static {
        // Each decoded chunk is stored at the next free slot, so table positions follow the order
        // of chunks in the packed text.
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is given here; every later length is the character just before
        // its chunk, and the offset++ at the top of the loop steps over that length character.
        char chunkLength = '2';
        int offset = -1;
        chunks:
        while (true) {
            int key = 26;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character is XORed with the key combined with a mask that cycles
                    // through seven values by position, so index 8 uses the same mask as index 1.
                    switch (index % 7) {
                        case 0:
                            mask = 6;
                            break;
                        case 1:
                            mask = 49;
                            break;
                        case 2:
                            mask = 15;
                            break;
                        case 3:
                            mask = 82;
                            break;
                        case 4:
                            mask = 40;
                            break;
                        case 5:
                            mask = 38;
                            break;
                        default:
                            mask = 102;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                // The default branch decodes the first packed text with key 26; once it is used up
                // a second packed text is loaded and stage 0 decodes it with key 41, and the end
                // of that text publishes the table.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break chunks;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue chunks;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0017';
                        offset = -1;
                        break;
                }
                key = 41;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Returns a constructor reference for the first argument that equals table entry 14 or 5,
     * ignoring case, and null when no argument does.
     */
    public static Supplier<ConsoleInteraction> factoryFor(final String[] args) {
        String probe = AppContext5.probe();
        boolean skipCheck = probe != null;
        // A non-null probe runs the first pass without the bound check; later passes stop at
        // args.length.
        for (int index = 0; skipCheck || index < args.length; index++) {
            skipCheck = false;
            String arg = args[index];
            if (strings[14].equalsIgnoreCase(arg)) {
                return ConsoleInteraction::new;
            }
            if (strings[5].equalsIgnoreCase(arg)) {
                return ConsoleInteraction::new;
            }
        }
        return null;
    }

    @Override
    public void showMessage(
            final Messages intro,
            final Messages msg,
            final MessageLevel status,
            final Icon icon
    ) {
        // The detail message is optional; the intro then serves as the prompt and the call blocks
        // until confirm returns.
        if (msg != null) {
            printLine(msg.toString());
        }
        confirm(intro.toString());
    }

    /**
     * Prints the prompt and waits for one character from the console reader, giving false at end
     * of input or on a read error, which is logged; without a console the prompt goes to
     * ProcessRunner on the standard streams.
     */
    private boolean confirm(final String prompt) {
        final Console console = System.console();
        if (console != null) {
            printLine(prompt);
            try {
                return console.reader().read() != -1;
            } catch(final IOException e) {
                Log.logger.error(Log.describe(e));
            }
            return false;
        }
        return ProcessRunner.promptChar(System.in, prompt, System.out);
    }

    /**
     * Collects characters up to a newline and returns them trimmed; end of input before the
     * newline throws EOFException. With a console the prompt is printed twice, and the character
     * loop repeats only while the probe is null. Without a console the line comes from
     * ProcessRunner on System.in.
     */
    private String readLine(final String prompt) throws IOException {
        String probe = AppContext5.probe();
        printLine(prompt);
        Console console = System.console();
        if (console != null) {
            printLine(prompt);
            StringBuilder input = new StringBuilder();
            do {
                int inputChar = console.reader().read();
                if (inputChar != -1) {
                    char ch = (char) inputChar;
                    if (ch == '\n') {
                        return input.toString().trim();
                    }
                    input.append(ch);
                } else {
                    throw new EOFException();
                }
                Thread.yield();
            } while (probe == null);
        }
        return ProcessRunner.readLine(System.in);
    }

    /**
     * Formats the text through table entry 6 on the console when one exists; standard output is
     * used when there is no console, and additionally when the probe is non-null.
     */
    final void printLine(final String sbuf) {
        String probe = AppContext5.probe();
        if (System.console() != null) {
            System.console().printf(strings[6], sbuf);
            if (probe == null) {
                return;
            }
        }
        System.out.println(sbuf);
    }

    /**
     * Same routing as printLine but with entry 3 and print, so the standard-output path adds no
     * line separator.
     */
    private void printText(final String sbuf) {
        String probe = AppContext5.probe();
        if (System.console() != null) {
            System.console().printf(strings[3], sbuf);
            if (probe == null) {
                return;
            }
        }
        System.out.print(sbuf);
    }

    @Override
    public boolean prepareEnvironment() {
        // The property is set before the local graphics environment is first queried; both query
        // results are discarded.
        System.setProperty(strings[8], strings[13]);
        String probe = AppContext5.probe();
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        // Prints entry 9 when a console is attached and entry 22 otherwise, and always returns
        // true.
        if (System.console() != null) {
            printLine(strings[9]);
            if (probe == null) {
                return true;
            }
        }
        printLine(strings[22]);
        return true;
    }

    @Override
    public boolean promptForAnswer(final Messages question, final Messages msg, final MessageLevel status) {
        if (msg != null) {
            printLine(msg.toString());
        }
        try {
            // The question is wrapped with table entry 25 and the reply lower-cased, so the match
            // ignores case.
            String answer = readLine(new Messages(strings[25], question).toString()).toLowerCase();
            // Accepted answers are matched by hash first, then by value
            switch(answer.hashCode()) {
                case 111:
                    return answer.equals("");
                case 121:
                    return answer.equals("");
                case 110403:
                    return answer.equals(strings[7]);
                case 119527:
                    return answer.equals(strings[32]);
                // Any other hash, or a hash match whose text differs, counts as a no.
                default:
                    return false;
            }
        } catch(final IOException e) {
            // Read failures, including end of input, are printed rather than logged and count as a
            // no.
            printLine(Log.describe(e));
        }
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    protected DialogView createHandler(final AppContext ap, final String context, final AppInfo appInfo) {
        // Every dialog request gets a fresh ConsoleDialogView bound to this context; the arguments
        // are ignored.
        return new ConsoleDialogView(this);
    }

    /**
     * Proposes the most recent project root, or the default path when there is no history, and
     * opens whatever path the user settles on. A reply equal to the literal below lists the
     * history numbered from 1 and accepts either a number or a path.
     */
    @Override
    protected AppInfo chooseFile(final AppContext app, final ReportContext handler, final AppInfo mainEntry) {
        String probe = AppContext5.probe();

        String input = "";
        try {
            List<? extends ProjectEntry> recentProjects = handler.sortedEntries();
            Path initialPath = AppPaths.DEFAULT_PATH;
            if (!CollectionUtils.isEmpty(recentProjects)) {
                initialPath = recentProjects.get(0).getRootPath();
            }
            prompt:
            {
                // When initialPath is empty the generic prompt from entry 2 is used instead; a
                // non-null probe shows both prompts.
                if (!CollectionUtils.isEmpty(initialPath)) {
                    input = readLine(new Messages(strings[24], initialPath).toString());
                    if (probe == null) {
                        break prompt;
                    }
                }
                input = readLine(new Messages(strings[2]).toString());
            }
            if ("".equalsIgnoreCase(input)) {
                int index = 1;
                Iterator<? extends ProjectEntry> iterator = recentProjects.iterator();
                boolean skipCheck = probe != null;
                while (skipCheck || iterator.hasNext()) {
                    skipCheck = false;
                    ProjectEntry projectEntry = iterator.next();
                    printLine(index++ + strings[1] + projectEntry.getRootPath());
                }

                String choice = readLine(new Messages(strings[16]).toString());
                if (TextUtil.isInteger(choice)) {
                    // With three recent projects, typing 2 picks recentProjects.get(1), while 0 or
                    // 4 is out of range and leaves input unchanged, so it falls back to the
                    // proposed path below.
                    int chosen = Parsers.parseInt(choice, 1) - 1;
                    if (chosen >= 0 && chosen < recentProjects.size()) {
                        input = recentProjects.get(chosen).getRootPath().toString();
                    }
                } else {
                    input = choice;
                }
            }
            // An empty result, such as an out-of-range number, falls back to the proposed path.
            if (CollectionUtils.isEmpty(input)) {
                input = initialPath.toString();
            }
            return AppInfo.open(Paths.get(input), true);
        } catch(final InvalidPathException e) {
            // An unparsable path is reported between entries 29 and 12, and the whole prompt
            // starts over by recursion, so each bad entry adds a stack frame.
            printLine(strings[29] + input + strings[12]);
            return chooseFile(app, handler, mainEntry);
        } catch(final IOException e) {
            // Read failures, including end of input, abandon the choice and return null.
            return null;
        }
    }

    @Override
    public boolean checkReady() {
        return super.checkReady();
    }

    /**
     * Runs the base start first, then prints entry 0 and launches the reader and dispatcher
     * threads.
     */
    @Override
    public void start2(final Task task) {
        super.start2(task);
        printLine(strings[0]);
        startThreads();
    }

    @Override
    public void stopWorkers() {
        super.stopWorkers();
        String probe = AppContext5.probe();
        // Clearing the flag ends both loops at their next check; the interrupts follow.
        running = false;
        Thread[] threads = workerThreads;
        boolean skipCheck = probe != null;
        for (int index = 0; skipCheck || index < threads.length; index++) {
            skipCheck = false;
            threads[index].interrupt();
        }
    }

    /**
     * Polls without blocking and yields between passes, so this thread keeps cycling while the
     * queue is empty; lines are handled one at a time in arrival order.
     */
    private void processInputQueue() {
        boolean skipCheck = AppContext5.probe() != null;
        while(skipCheck || running) {
            skipCheck = false;
            String commandLine = inputQueue.poll();
            if (commandLine != null) {
                handleCommand(commandLine.trim());
            }
            Thread.yield();
        }
    }

    /**
     * Compares the command with four table entries in turn, ignoring case: 10 prints the build
     * summary, 21 prints the converter's name and position plus entry 27 when it is active, 26
     * asks for confirmation when checkReady passes and otherwise shows a fatal dialog and exits,
     * 11 prints entry 19. Anything else is echoed after entry 15, and with a non-null probe a
     * matched branch falls through to the later checks.
     */
    private void handleCommand(String command) {
        String probe = AppContext5.probe();
        if (strings[10].equalsIgnoreCase(command)) {
            String version = BuildInfo.getSummary();
            printLine(strings[20] + version);
            if (probe == null) {
                return;
            }
        }
        if (strings[21].equalsIgnoreCase(command)) {
            Converter converter = AppContext4.context().converter();
            String name = converter.getName();
            printLine(strings[17] + name);
            String options = converter.getPosition().toString();
            printLine(strings[18] + options);
            if (!converter.isActive()) {
                return;
            }
            printLine(strings[27]);
            if (probe == null) {
                return;
            }
        }
        if (strings[26].equalsIgnoreCase(command)) {
            if (checkReady()) {
                confirm(strings[28]);
                if (probe == null) {
                    return;
                }
            }
            showDialog(
                    Messages.FATAL,
                    new TextMessage(strings[30]),
                    MessageLevel.ERROR,
                    null
            );
            // Status 1 ends the process right after the fatal dialog, including both worker
            // threads.
            System.exit(1);
            if (probe == null) {
                return;
            }
        }
        if (strings[11].equalsIgnoreCase(command)) {
            printLine(strings[19]);
            if (probe == null) {
                return;
            }
        }
        printLine(strings[15] + command);
    }

    /**
     * Reads one line per pass and queues it; end of input ends this thread for good, while other
     * read errors are logged and reading continues. If 100 lines are already waiting, add throws
     * IllegalStateException, which also ends this thread.
     */
    private void readInput() {
        boolean skipCheck = AppContext5.probe() != null;
        while(skipCheck || running) {
            skipCheck = false;
            try {
                String command = readLine(strings[23]);
                inputQueue.add(command);
            } catch(final EOFException e) {
                return;
            } catch(final IOException e) {
                Log.logger.error(Log.describe(e));
            }
            Thread.yield();
        }
    }

    /**
     * Creates the queue and both threads, and sets running before starting them so neither loop
     * exits on its first check; the reader starts before the dispatcher.
     */
    private void startThreads() {
        inputQueue = new ArrayBlockingQueue<>(100);
        workerThreads = new Thread[2];
        String probe = AppContext5.probe();

        workerThreads[0] = new Thread(this::readInput);
        workerThreads[1] = new Thread(this::processInputQueue);
        // Thread names come from table entries 31 and 4.
        workerThreads[0].setName(strings[31]);
        workerThreads[1].setName(strings[4]);

        running = true;

        Thread[] threads = workerThreads;
        boolean skipCheck = probe != null;
        for (int index = 0; skipCheck || index < threads.length; index++) {
            skipCheck = false;
            threads[index].start();
        }
    }
}
