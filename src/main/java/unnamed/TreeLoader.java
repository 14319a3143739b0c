/*
 * Builds item trees from one of two inputs, chosen by the constructor that made the instance. With
 * a CacheSession, load parses a text attribute file into a RootItem tree using a stack of open
 * nodes. With an ExportJob, loadRoot mounts the job's archive and passes each file entry to
 * scanPath, filling one map from directory path to CacheRecord. Header entries add a record for
 * their directory, and node entries are read into DataModels and attached to records found in that
 * map, so the result depends on the order in which the archive yields entries.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class TreeLoader<T> {
    /**
     * Supplies the archive file, root record and record settings to loadRoot and its helpers; it
     * is null in instances built from a session, which can only use load.
     */
    private final ExportJob context;

    public TreeLoader(ExportJob ExportJob) {
        super();
        context = ExportJob;
    }

    /** The import whose attribute file {@link #load()} reads. */
    private CacheSession session;

    /** A loader of the attribute file of an import (the file its session names). */
    public TreeLoader(CacheSession session) {
        context = null;
        this.session = session;
    }

    /**
     * Reads the attribute file of the session as a tree: its first line names the words that open a node (NEW),
     * close it (END), end an attribute's name (:=) and end its value (&end&); each node holds the attributes
     * given after it. The result has no root when the file cannot be read.
     */
    public LoadResult load() {
        String start = "NEW";
        String end = "END";
        String nameEnd = ":=";
        String separator = "&end&";
        final java.io.File file = session.getFile();
        try (java.io.BufferedReader in = java.nio.file.Files.newBufferedReader(file.toPath(),
                java.nio.charset.Charset.forName(session.getEncoding()))) {
            final String header = in.readLine();
            if (header != null) {
                for (final String part : header.split(",")) {
                    // Splits at most once, on a colon followed by whitespace: "start: BEGIN" sets
                    // start to BEGIN, while "start:BEGIN" yields one part and is skipped.
                    final String[] kv = part.trim().split(":\\s+", 2);
                    if (kv.length == 2) {
                        switch (kv[0].trim()) {
                            case "start" -> start = kv[1].trim();
                            case "end" -> end = kv[1].trim();
                            case "name_end" -> nameEnd = kv[1].trim();
                            case "sep" -> separator = kv[1].trim();
                            default -> { }
                        }
                    }
                }
            }
            final RootItem root = new RootItem();
            // The top of this stack receives new children and attributes; the root stays at the
            // bottom, so attributes that come before any node go to the root.
            final java.util.Deque<TreeItem> open = new java.util.ArrayDeque<>();
            open.push(root);
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                final String text = line.trim();
                // The trailing space means a line holding only the start word opens no node and is
                // parsed as attributes; "NEW Person" opens a node named Person.
                if (text.startsWith(start + " ")) {
                    final TreeItem node = new TreeItem();
                    node.setName(text.substring(start.length()).trim());
                    open.peek().addChild(node);
                    open.push(node);
                } else if (text.equals(end)) {
                    // Never pops the root, so surplus end lines are ignored.
                    if (open.size() > 1) {
                        open.pop();
                    }
                } else {
                    // The separator is quoted so it matches literally: "a:=1&end&b:=2" gives a=1
                    // and b=2; pieces with no name before the name-end word are skipped.
                    for (final String attribute : text.split(java.util.regex.Pattern.quote(separator))) {
                        final int at = attribute.indexOf(nameEnd);
                        if (at > 0) {
                            open.peek().getAttributes().put(attribute.substring(0, at).trim(),
                                    attribute.substring(at + nameEnd.length()).trim());
                        }
                    }
                }
            }
            return new LoadResult(root);
        } catch (IOException | RuntimeException e) {
            Log.warn(e, "cannot read " + file);
            return new LoadResult((RootItem) null);
        }
    }

    public ChangeNotifier loadRoot() {
        boolean disabled = DebugFlag.isDisabled();
        try {
            Map<Path, CacheRecord> nodeMap = new HashMap<>();
            Path jarFile = context.getFile().toPath();
            ZipFsHandle zipFile = new ZipFsHandle(jarFile, FileOpenOption.AUTO_MOUNT);
            zipFile.paths(EntryType.FILES).forEach(path -> scanPath(zipFile, path, nodeMap));
            // The root exists only if a header entry sat directly in the archive's root directory;
            // otherwise nothing is executed and null is returned.
            CacheRecord rootNodeWrap = nodeMap.get(zipFile.resolve());
            if (rootNodeWrap == null) {
                Log.info(strings[3], jarFile);
                return null;
            }
            ChangeNotifier rootNode = rootNodeWrap.getNotifier();
            // The collected tree is executed against the job's root record and export settings
            // before it is returned.
            new ChangeExecutor(rootNode, context.getFile(), RunMode.MSZ2, true, false, false, false, false,
                    context.getRootRecord(), null, context.getExportOptions(), context.getExportTarget(), null, false,
                    DebugFlag.placeholder, strings[7], null).execute();
            return rootNode;
        } catch (IOException e) {
            Log.warn(e, strings[5]);
            // When there is a current access token, the flag is set back to the value it had when
            // the method began.
            if (AccessToken.getCurrent() != null) {
                DebugFlag.setEnabled(!disabled);
            }
        }
        return null;
    }

    /**
     * Returns the record for the parent of directory: the job's root record at the top level,
     * otherwise whatever nodeMap holds, which is null until that parent's header has been scanned.
     */
    private CacheRecord findParentNode(Map<Path, CacheRecord> nodeMap, Path directory) {
        Path parentDir = directory.getParent();
        if (parentDir == null)
            return context.getRootRecord();
        return nodeMap.get(parentDir);
    }

    private void scanPath(ZipFsHandle handle, Path path, Map<Path, CacheRecord> nodeMap) {
        boolean disabled = DebugFlag.isDisabled();
        String name = path.getFileName().toString();
        // A header entry creates its directory's record. A node entry is read and attached, and
        // while the flag is disabled it skips the info log that every other entry gets.
        if (name.equals(strings[4])) {
            readHeader(handle, path, nodeMap);
        }

        if (name.startsWith(strings[2])) {
            DataModel model = readNode(handle, path, name);
            attachNode(path, nodeMap, model);
            handleNode(model);
            if (disabled) {
                return;
            }
        }
        Log.info(strings[1], path);
    }

    private void handleNode(DataModel model) {
    }

    private void attachNode(Path path, Map<Path, CacheRecord> nodeMap, DataModel model) {
        boolean enabled = DebugFlag.isEnabled();
        // The lookup key is the parent of the entry's directory: for entry /a/b/n this looks up
        // /a.
        CacheRecord parentNode = findParentNode(nodeMap, path.getParent());
        if (parentNode != null && parentNode.listeners() != null) {
            parentNode.listeners().attach(model, parentNode);
            // When there are listeners, the model is attached through them, and it is added to the
            // notifier as well only when the flag is enabled.
            if (!enabled) {
                return;
            }
        }
        parentNode.getNotifier().add(model);
    }

    private DataModel readNode(ZipFsHandle handle, Path path, String name) {
        try {
            // The id is the text after the prefix in the entry name, parsed with -1 passed to
            // parseOr as the fallback.
            int id = Parsers.parseOr(name.substring(strings[6].length()), -1);
            try (StreamReader nodeStream = new StreamReader(handle.open(path))) {
                StreamHeader header = new StreamHeader(id, nodeStream, path);
                return ModelReader.read(new ReadRequest(header, null, true, strings[9], DebugFlag.placeholder, null));
            }
        } catch (Exception e) {
            Log.warn(e, strings[0], path);
        }
        return null;
    }

    private void readHeader(ZipFsHandle handle, Path path, Map<Path, CacheRecord> nodeMap) {
        Path directory = path.getParent();
        try (DataInputStream stream = new DataInputStream(handle.open(path))) {
            PropertyMap properties = ChangeNotifier.readProperties(stream, strings[7], DebugFlag.placeholder);
            CacheRecord parentNode = findParentNode(nodeMap, directory);
            // Stored under the directory, so later findParentNode lookups that reach this path
            // return this record as the parent.
            nodeMap.put(directory,
                    CacheRecord.create(null, properties, context.getRecordSource(), null, null,null,
                            parentNode, context.getRecordSettings(), context.getRecordContext()));
        } catch (Exception e) {
            Log.warn(e, strings[8], path);
        }
    }
    /**
     * Holds ten strings filled by the static block below, used for log messages, entry-name
     * matching and executor arguments.
     */
    private static final String[] strings;
    // Decodes the class's string table from two packed segments.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001f';
        int pos = -1;
        int key = 24;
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
            chunkLength = ' ';
            pos = -1;
            key = 5;
        }
        strings = decoded;
    }
    /**
     * Returns one of seven fixed values chosen by idx modulo seven, so the sequence repeats every
     * seven positions.
     */
    private static int k(int idx)
    {
        switch (idx % 7)
        {
            case 0: return 44;
            case 1: return 39;
            case 2: return 5;
            case 3: return 123;
            case 4: return 48;
            case 5: return 107;
            default: return 33;
        }
    }
}
