package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class TreeLoader<T> {
    private final ExportJob context;

    public TreeLoader(ExportJob ExportJob) {
        super();
        context = ExportJob;
    }

    public ChangeNotifier loadRoot() {
        boolean disabled = DebugFlag.isDisabled();
        try {
            Map<Path, CacheRecord> nodeMap = new HashMap<>();
            Path jarFile = context.getFile().toPath();
            ZipFsHandle zipFile = new ZipFsHandle(jarFile, FileOpenOption.AUTO_MOUNT);
            zipFile.paths(EntryType.FILES).forEach(path -> scanPath(zipFile, path, nodeMap));
            CacheRecord rootNodeWrap = nodeMap.get(zipFile.resolve());
            if (rootNodeWrap == null) {
                Log.info(strings[3], jarFile);
                return null;
            }
            ChangeNotifier rootNode = rootNodeWrap.getNotifier();
            new ProjectExporter(rootNode, context.getFile(), RunMode.MSZ2, true, false, false, false, false,
                    context.getRootRecord(), null, context.getExportOptions(), context.getExportTarget(), null, false,
                    DebugFlag.placeholder, strings[7], null).run();
            return rootNode;
        } catch (IOException e) {
            Log.warn(e, strings[5]);
            if (AccessToken.getCurrent() != null) {
                DebugFlag.setEnabled(!disabled);
            }
        }
        return null;
    }

    private CacheRecord findParentNode(Map<Path, CacheRecord> nodeMap, Path directory) {
        Path parentDir = directory.getParent();
        if (parentDir == null)
            return context.getRootRecord();
        return nodeMap.get(parentDir);
    }

    private void scanPath(ZipFsHandle handle, Path path, Map<Path, CacheRecord> nodeMap) {
        boolean disabled = DebugFlag.isDisabled();
        String name = path.getFileName().toString();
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
        CacheRecord parentNode = findParentNode(nodeMap, path.getParent());
        if (parentNode != null && parentNode.listeners() != null) {
            parentNode.listeners().attach(model, parentNode);
            if (!enabled) {
                return;
            }
        }
        parentNode.getNotifier().add(model);
    }

    private DataModel readNode(ZipFsHandle handle, Path path, String name) {
        try {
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
            nodeMap.put(directory,
                    CacheRecord.create(null, properties, context.getRecordSource(), null, null,null,
                            parentNode, context.getRecordSettings(), context.getRecordContext()));
        } catch (Exception e) {
            Log.warn(e, strings[8], path);
        }
    }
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
