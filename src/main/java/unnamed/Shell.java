package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs commands of the operating system: a command line split at blanks, then the further arguments. */
public final class Shell {
    private Shell() {
    }

    /** Runs the command and returns its output, trimmed. */
    public static String query(final String command, final String... args) throws IOException, InterruptedException {
        final Process p = start(command, args);
        final String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out.trim();
    }

    /** Runs the command to its end and returns its exit status. */
    public static int execute(final String command, final String... args) throws IOException, InterruptedException {
        final Process p = start(command, args);
        p.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
        return p.waitFor();
    }

    private static Process start(final String command, final String... args) throws IOException {
        final List<String> cmd = new ArrayList<>(Arrays.asList(command.trim().split("\\s+")));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }
}
