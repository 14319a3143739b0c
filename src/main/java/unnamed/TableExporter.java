/*
 * Exports a tree of nodes into a zip archive created at the given file, clearing any existing file
 * first. export opens the archive, checks that the notifier is a ChangeNotifier, and passes the
 * archive root to writeAll. writeAll writes the node's own entry, recurses into its children, then
 * writes each of its tables under numbered paths. Each write goes through createWriter. Failures
 * inside the recursion are wrapped in ExportException and unwrapped in export, which returns false
 * on any logged failure. Entry names, format patterns and log messages come from lookupTable,
 * which the static initializer builds once.
 */
package unnamed;


import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TableExporter {
    /**
     * Returns true only when the whole tree was written and the archive closed without an
     * exception.
     */
    public boolean export(File file, Node3 notifier, Details details, Transform sorter) {
        boolean debugMode = DebugFlag.isEnabled();

        var paths = new HashMap<String, Path>();
        Path targetPath = file.toPath();

        // The old file is cleared before the archive is opened with CREATE.
        if (file.exists()) {
            Log.logWithPath(lookupTable[4], targetPath);
            AppPaths.clearExisting(file);
        }

        try {
            try (var archive = new ZipFsHandle(targetPath, FileOpenOption.AUTO_MOUNT, FileOpenOption.CREATE)) {
                if (notifier instanceof ChangeNotifier) {
                    // The path built from no name parts is the archive root, which becomes the top
                    // directory for writeAll.
                    Path archiveRoot = archive.getPath(new String[0]);
                    writeAll(archive, archiveRoot, (ChangeNotifier) notifier);
                } else {
                    Log.log(lookupTable[0]);
                    // Returning inside try-with-resources still closes the archive before false is
                    // returned.
                    return false;
                }
            }
            return true;

        } catch (ExportException e) {
            Log.logError(e.getCause(), lookupTable[6]);
            return false;
        } catch (IOException e) {
            Log.logError(e, lookupTable[5]);
            return false;
        } catch (Exception e) {
            Log.logError(e, lookupTable[5]);
            return false;
        }
    }

    /**
     * Wrapping checked exceptions lets them pass out of the child and table lambdas, which cannot
     * throw them.
     */
    private void writeAll(ZipFsHandle archive, Path tablesDir, ChangeNotifier notifier) {
        try (var stream = new DataOutputStream(archive.openOutput(WriteMode.CREATE_OR_TRUNCATE, tablesDir.resolve(lookupTable[7])))) {
            var writer = createWriter(stream);
            notifier.write(writer);
        } catch (Exception e) {
            throw new ExportException(e);
        }

        // AtomicInteger gives the lambdas mutable counters they can capture; each starts at 0, so
        // the first child and first table both get index 1, and the second child is formatted with
        // 2 and its label.
        final AtomicInteger childIndex = new AtomicInteger();
        final AtomicInteger tableIndex = new AtomicInteger();

        notifier.forEachChild(child -> {
            Path path = tablesDir.resolve(String.format(lookupTable[2], childIndex.incrementAndGet(), child.getLabel()));
            writeAll(archive, path, child);
        });

        notifier.forEachTable(table -> {
            Path path = tablesDir.resolve(String.format(lookupTable[3], tableIndex.incrementAndGet(), table.getLabel()));
            writeNumbered(archive, path, table);
        });
    }

    /**
     * The entry name is a fixed prefix plus the table's number, inside the directory that writeAll
     * built.
     */
    private void writeNumbered(ZipFsHandle archive, Path path, DataModel table) {
        try (var stream = new DataOutputStream(archive.openOutput(WriteMode.CREATE_OR_TRUNCATE, path.resolve(lookupTable[1] + table.getNumber())))) {
            var writer = createWriter(stream);
            table.write(writer);
        } catch (Exception e) {
            throw new ExportException(e);
        }
    }

    private BinaryWriter createWriter(DataOutputStream stream) {
        var writer = new BinaryWriter();
        writer.setStream(stream);
        writer.setName(lookupTable[8]);
        writer.setFlags(DebugFlag.placeholder);
        return writer;
    }

    private static final String[] lookupTable;

    static {
        // Decodes the string table: XOR-masked blocks, each after the first preceded by its length
        String[] strings = new String[9];
        // Blocks are stored in decode order, so each lookupTable index used above depends on that
        // order.
        int stringIndex = 0;

        String rawData = "";
        int dataLen = rawData.length();
        int blockSize = 29;
        int key = 61;
        boolean lastPart = false;

        int idx = -1;
        while (true) {
            idx++;
            String block = rawData.substring(idx, idx + blockSize);
            char[] chars = block.toCharArray();

            int j = 0;
            do {
                int mask = switch (j % 7) {
                    case 0 -> 18;
                    case 1 -> 70;
                    case 2 -> 117;
                    case 3 -> 68;
                    case 4 -> 80;
                    case 5 -> 10;
                    default -> 44;
                };
                // The mask cycles through seven values by position: for j = 8, j % 7 = 1 picks 70,
                // which is XORed with the key.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            String decoded = new String(chars).intern();

            strings[stringIndex++] = decoded;

            // idx now points at the character just after the block, which holds the next block's
            // length; the idx++ at the loop top skips past it.
            idx += blockSize;
            if (idx < dataLen) {
                blockSize = rawData.charAt(idx);
                continue;
            }
            // When the first part runs out, the loop resets for the second part; lastPart ends the
            // loop after that part.
            if (lastPart) {
                break;
            }
            // Second part of the table uses its own data and key
            rawData = "";
            dataLen = rawData.length();
            blockSize = 6;
            idx = -1;
            key = 107;
            lastPart = true;
        }

        lookupTable = strings;
    }
}
