package unnamed;

import annot.NotNull;
import annot.Nullable;

import geometry.Matrix4;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiveLoader extends BaseImporter  {

    public static final String KEY_ARCHIVE_NAME;
    public static final String KEY_ARCHIVE_PROPERTIES;
    public static final String KEY_ARCHIVE_VERSION;
    public static final String KEY_ARCHIVE_LOCALE;
    public static final String KEY_ARCHIVE_AUTHOR;

    private AtomicInteger loadedCount = new AtomicInteger(0);
    private AtomicInteger failedCount = new AtomicInteger(0);

    @Override
    public TreeItem getRootNode() {
        return this.rootItem;
    }

   public int[] mE;
   public int mB;
    private AppContext appContext;
    protected TreeItem rootItem = new TreeItem();
    private String rootNode = "";
    private CacheStats cacheStats;
    private List<ValueMap> archivedFiles = new ArrayList<ValueMap>();
    private boolean fullArchive;

    private static int[] scratch;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[51];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int position = -1;
        int seed = 54;
        boolean secondPart = false;
        setScratch(new int[2]);
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each chunk is unmasked at least once
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000b';
            position = -1;
            seed = 101;
            secondPart = true;
        }
        STRINGS = decoded;
        KEY_ARCHIVE_AUTHOR = STRINGS[0];
        KEY_ARCHIVE_NAME = STRINGS[19];
        KEY_ARCHIVE_PROPERTIES = STRINGS[32];
        KEY_ARCHIVE_LOCALE = STRINGS[10];
        KEY_ARCHIVE_VERSION = STRINGS[37];
    }

    public List<ValueMap> getArchivedFiles() {
        return this.archivedFiles;
    }

    public TreeItem getRootNodeView() {
        return this.rootItem;
    }

    public ArchiveLoader(AppContext appContext, CacheStats cacheService) {
        this.mE = new int[12];
        this.mB = 0;
        Arrays.fill(this.mE, 0);
        this.appContext = appContext;
        this.cacheStats = cacheService;
    }

    public int getLoadedCount() {
        return this.loadedCount.get();
    }

    public int getFailedCount() {
        return this.failedCount.get();
    }

    public ArchiveLoader(AppContext appContext, CacheStats cacheService, String archive, CacheStore providedArchive) {
        super(providedArchive);
        this.mE = new int[12];
        this.mB = 0;
        this.rootNode = archive;
        progress.set(0);
        Arrays.fill(this.mE, 0);
        this.appContext = appContext;
        this.cacheStats = cacheService;
        fullArchive = cacheStats == null || cacheStats.getAssetHandler() == null;
        if (FlowControl.isActive()) {
            setScratch(new int[1]);
        }
    }

    @Override
    public Document3 load(StreamReader reader) throws Exception {
        ImportOptions importOptions = settings.importOptions;
        if (importOptions == null) {
            this.getStore().error(STRINGS[42]);
            return null;
        }

        if (! AppContext3.isValid(importOptions, this.cacheStats)) {
            this.getStore().error(STRINGS[36]);
            return null;
        }

        long start = System.currentTimeMillis();
        reader.available();

        archivedFiles = new ArrayList<ValueMap>();
        loadedCount.set(0);
        failedCount.set(0);

        ValueMap timerResults = new ValueMap();
        long loadTime[] = new long[10];

        ValueMap archiveHeader = ModelSerializer.readHeader(reader, this.getStore());
        if (archiveHeader == null) return null;

        this.archiveName = archiveHeader.getString(STRINGS[3], (String) null);

        boolean isProjectGroup = false;
        boolean isDocumentGroup = false;
        boolean projectGroupName = false;

        String properties = (String) archiveHeader.get(STRINGS[4]);
        if (properties != null) {
            String[] ruleList = properties.split("");
            for (int i = 0; i < ruleList.length; i++) {
                String entry = ruleList[i].trim();
                String[] entryValues = entry.split("");
                String rule = entryValues[0].trim().toLowerCase();

                if (rule.equals(STRINGS[47])) {
                    isProjectGroup = true;
                } else if (rule.equals(STRINGS[41])) {
                    if (entryValues.length == 2) {
                        this.archiveLabel = entryValues[1].trim();
                    }
                } else if (rule.equals(STRINGS[23])) {
                    projectGroupName = true;
                } else if (rule.equals(STRINGS[34])) {
                    isDocumentGroup = true;
                    this.getStore().info(STRINGS[18]);
                }
            }
        }

        boolean hasArchiveChanged = false;
        if (! isProjectGroup && ! ((String) archiveHeader.get(STRINGS[38])).toLowerCase().trim().equals(this.rootNode.toLowerCase().trim())) {
            hasArchiveChanged = true;
        }

        Document3 sourceDoc = settings.sourceDocument;
        boolean variations = settings.variations;
        Color color = settings.color;
        ExportOptions exportOptions = settings.exportOptions;
        Path progressPath = settings.progressPath;
        File progressFile = (progressPath != null) ? progressPath.toFile() : null;
        int loadLimit = settings.loadLimit;
        boolean exportTextures = settings.exportTextures;
        File cacheStoreFile = settings.cacheStoreFile;
        Path cacheStorePath = (cacheStoreFile != null) ? cacheStoreFile.toPath() : null;
        Document3 doc;

        Counter hasGroup = new Counter();

        if (! isDocumentGroup) {
            // Archive
            rootItem.setData(new ValueMap());
            rootItem.setName(rootNode);
            rootItem.getData().put(STRINGS[2], archiveHeader);

            ValueMap headerDetails;
            headerDetails = new ValueMap();
            headerDetails.put(STRINGS[25], archiveHeader.get(STRINGS[1]));
            rootItem.getData().put(STRINGS[21], headerDetails);
            rootItem.getData().put(STRINGS[12], !hasArchiveChanged);

            List<TreeItem> objects = new ArrayList<TreeItem>();
            List<TreeItem> root = new ArrayList<TreeItem>();
            Map<Integer, TreeItem> keys = new HashMap<Integer, TreeItem>();

            // check entities count in this file
            int modelsCount = reader.readInt();

            for (int i = 0; i < modelsCount; i++) {
                ValueMap fileInfo = Document3.readEntryInfo(reader, archiveName, archiveLabel);

                if (fileInfo != null) {
                    int createdEntityId = (int)fileInfo.get(STRINGS[30]);
                    String originalFileName = (String)fileInfo.get(STRINGS[8]);
                    int parentId = Integer.MIN_VALUE;
                    if (fileInfo.containsKey(STRINGS[9]))
                        parentId = ((int)fileInfo.get(STRINGS[39]));

                    TreeItem node = new TreeItem();
                    objects.add(node);
                    node.setData(new ValueMap());
                    node.getData().put(STRINGS[33], fileInfo);

                    String name = projectGroupName ? rootNode : originalFileName;
                    node.setName(name);
                    keys.put(createdEntityId, node);

                    if (parentId == Integer.MIN_VALUE) {
                        this.getStore().info(STRINGS[45] + node.getName() + STRINGS[48] + createdEntityId);
                        root.add(node);
                    }
                }
            }

            // Link objects
            for (TreeItem item : objects) {
                ValueMap nodeDetails = item.getData();
                ValueMap record = (ValueMap)nodeDetails.get(STRINGS[33]);
                ((Integer) record.get(STRINGS[35])).intValue();
                int parentId = Integer.MIN_VALUE;
                if (record.containsKey(STRINGS[39]))
                    parentId = ((int) record.get(STRINGS[39]));

                TreeItem parent = null;

                if (parentId != Integer.MIN_VALUE)
                    parent = keys.get(parentId);

                if (parent != null) {
                    parent.addChild(item);
                } else {
                    rootItem.addChild(item);
                }
            }

            ValueMap importTargetDocs = new ValueMap();
            doc = buildTree(sourceDoc, rootItem, appContext, importOptions, color, exportTextures, variations, this.getStore(), importTargetDocs);
            if (doc != null) {
                doc.attach(this);
            }
            outputs.put(STRINGS[14], doc);

            // Load files
            rootItem.setLoaded(true);

            this.getStore().info(STRINGS[11]);

            boolean counted = reader.readBoolean();
            int entitiesCount = counted ? reader.readInt() : 0;
            int remaining = entitiesCount;
            if (counted) {
                this.getStore().log(MessageLevel.DEFAULT, new Messages(STRINGS[50], entitiesCount));
            }
            while (counted ? remaining-- > 0 : reader.available() > 0) {
                if (loadedCount.get() > loadLimit) break;

                prepareEntry(reader, hasGroup, streamOptions, this.getStore());

                BranchItem model  = loadEntry(reader, archiveName, archiveLabel, cacheStorePath, transform, exportOptions, progressFile, settings.files, exportTextures, variations, null, this.cacheStats, keys, rootItem, importTargetDocs, this.getStore(), loadTime, timerResults, loadedCount, failedCount);
                if (model == null) break;
            }

            // Show count in archive
            this.getStore().log(MessageLevel.DEFAULT, new Messages(STRINGS[7], loadedCount));
            Iterator it = timerResults.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                int typeId = (int)pairs.getKey();
                int i1 = (int)pairs.getValue();
                this.getStore().log(MessageLevel.DEFAULT, new Messages(STRINGS[43], BranchItem.typeName(typeId), i1));
            }
            this.getStore().log(MessageLevel.DEFAULT, new Messages(STRINGS[6], getFailedCount()));
            // elapsed time in seconds and the seconds within the last minute
            long elapsedSeconds = (System.currentTimeMillis() - start) / 1000L;
            long secondsInMinute = elapsedSeconds - 60L * (elapsedSeconds / 60L);
        } else {
            String metaString = reader.readUTF();
            if (! STRINGS[31].equalsIgnoreCase(metaString)) return null;

            metaString = reader.readUTF();
            if (! STRINGS[49].equalsIgnoreCase(metaString)) return null;

            // Link main model top objects
            if (sourceDoc != null) {
                sourceDoc.attach(this);
            }

            String currentName = archiveName;
            String currentLabel = archiveLabel;
            String prefix = (projectGroupName) ? rootNode : null;
            doc = Document3.read(reader, currentName, currentLabel, sourceDoc, prefix, rootItem.getTag(), color, importOptions, exportTextures, variations, isProjectGroup, cacheStorePath, transform, exportOptions, progressFile, settings.files, this.getStore(), streamOptions, loadTime, timerResults, loadedCount, failedCount, hasGroup);

            // Keep the loaded document
            outputs.put(STRINGS[27], doc);
        }

        FormatInfo fileformat = FormatInfo.from(importOptions.getDocument());
        CacheStats props = doc.getCacheStats();

        if (cacheStoreFile != null) {
            this.model = ModelInfoFactory.create(cacheStoreFile.toPath(), fileformat, props);

            this.model.formatName = FileChecker.MSZ.toString();
            this.model.archiveName = archiveName;
            this.model.archiveLabel = archiveLabel;
            this.model.grouped = isDocumentGroup;
        }

        return doc;
    }

    @Nullable
    public static BranchItem loadEntry(StreamReader reader, String archiveName, String name, @Nullable Path cacheStorePath, Matrix4 transform, ExportOptions exportOptions, File progressFile, @Nullable Map<String, List<ArchiveEntry>> files, boolean importTextures, boolean exportTextures, ImportOptions options, CacheStats cacheStats, Map<Integer, TreeItem> importTargetNodes, TreeItem savedProperties, ValueMap importTargetDocs, @NotNull CacheStore modelCounter, long[] loadTime, ValueMap typeCounts, @NotNull AtomicInteger modelsCount, @NotNull AtomicInteger failedCount) {

        long startTime = System.nanoTime();
        BranchItem model = null;
        try {
            model = ModelReader.read(reader, cacheStats, archiveName, name, cacheStorePath);
        } catch (Exception ex) {
            modelCounter.error(ex);
            return null;
        }
        if (model == null) {
            modelCounter.log(Severity.ERROR, STRINGS[17]);
            failedCount.incrementAndGet();
            return model;
        }

        if (! model.isSupported()) {
            // Not supported model
            modelCounter.warn(new Messages(STRINGS[46], model.toString()));
            failedCount.incrementAndGet();
            return model;
        }

        if (AppContext.allowedTypes != null && !AppContext.allowedTypes.contains(model.getType())) {
            // Model type not allowed
            modelCounter.warn(new Messages(STRINGS[40], model.getType(), model));
            return model;
        }

        if (loadTime != null) loadTime[0] += System.nanoTime() - startTime;

        startTime = System.nanoTime();

        if (transform != null) model.applyTransform(transform);

        if (loadTime != null) loadTime[1] += System.nanoTime() - startTime;

        startTime = System.nanoTime();

        Document3 meshLink = null;
        ImportOptions imageFormat;
        if (options == null) {
            TreeItem importedGroup = importTargetNodes.get((int)model.getGroupId());
            if (importedGroup == null) {
                importedGroup = savedProperties;
                if (savedProperties.getData() != null &&
                        savedProperties.getData().containsKey(STRINGS[20]) &&
                        savedProperties.hasChildren()) {
                    importedGroup = savedProperties.getChild(0);
                }
            }

            if (loadTime != null) loadTime[2] += System.nanoTime() - startTime;
            startTime = System.nanoTime();

            meshLink = (Document3)importTargetDocs.get(importedGroup);
            imageFormat = (ImportOptions)importTargetDocs.getSecond(importedGroup);

            if (loadTime != null) loadTime[3] += System.nanoTime() - startTime;
            startTime = System.nanoTime();

            String materialNameBase = importedGroup.getData().getString(STRINGS[24], "");
            String materialNamePart = importedGroup.getData().getString(STRINGS[22], "");

            if (! CollectionUtils.isEmpty(materialNameBase)) model.setProperty(STRINGS[5], (Object) (materialNameBase + "" + model.getBaseName()), false);

            if (! CollectionUtils.isEmpty(materialNamePart)) model.setProperty(STRINGS[16], (Object) materialNamePart, false);
        } else {
            meshLink = options.getDocument();
            imageFormat = options;
        }

        if (loadTime != null) loadTime[4] += System.nanoTime() - startTime;
        startTime = System.nanoTime();

        int linkIndex = (int)model.getLinkIndex();
        modelsCount.incrementAndGet();

        if (importTextures && cacheStats != null && cacheStats.getAssetHandler() != null) {
            cacheStats.getAssetHandler().load(model, imageFormat, exportOptions, exportTextures, linkIndex, progressFile, files);
        } else {
            meshLink.addModel(model);
        }

        model.finish();

        if (loadTime != null) loadTime[5] += System.nanoTime() - startTime;
        if (typeCounts != null) typeCounts.put(model.getType(), typeCounts.getInt(model.getType(), 0) + 1);

        if ((modelsCount.get() % (10 * 1000)) == 0)
            Log.LOGGER.debug(STRINGS[28] + modelsCount.get());

        return model;
    }

    @Override
    public void read(InputStreamReader inputStreamReader) throws Exception {
    }

    /**
     * Builds the import options and documents for a tree node and its children.
     */
    public static Document3 buildTree(Document3 coreModel, TreeItem rootNode, AppContext inputOptions, ImportOptions modelSettings, Color containerLink, boolean exportTextureImages, boolean importTextureImages, @NotNull CacheStore modelCounter, ValueMap importTargetDocs) {

        if (rootNode == null || modelSettings == null) return null;

        boolean hasTransformation = rootNode.getData().getBoolean(STRINGS[20], false);
        boolean hasChildren = rootNode.isBranch();

        if (hasTransformation && hasChildren) {
            return buildTree(coreModel, (TreeItem) rootNode.getChildren().get(0), inputOptions, modelSettings, containerLink, exportTextureImages, importTextureImages, modelCounter, importTargetDocs);
        }

        if (hasChildren && rootNode.getParent() == null) {
            ValueMap entityInfo = ((TreeItem) rootNode.getChildren().get(0)).getData();
            ValueMap entityProperties = (ValueMap)entityInfo.get(STRINGS[33]);
            String sourcePath = (entityProperties != null) ? (String) entityProperties.get(STRINGS[44]) : null;
            PageStore mat = new PageStore();
            if (sourcePath != null) mat.parse(sourcePath);
            mat.add(STRINGS[26]);
            if (entityProperties != null) {
                entityProperties.put(STRINGS[29], mat.format());
            }
        }

        ImportOptions options = ImportOptions.create(coreModel, (ValueMap)rootNode.getData().get(STRINGS[33]), inputOptions, rootNode.getName(), rootNode.getTag(), containerLink, modelSettings, exportTextureImages, importTextureImages);
        Document3 imgLink = options.getDocument();

        importTargetDocs.put(rootNode, imgLink, options);

        ImportOptions childOptions = options;
        if (rootNode.getChildren() != null) {
            for (Object child : rootNode.getChildren()) {
                buildTree(null, (TreeItem) child, inputOptions, childOptions, containerLink, exportTextureImages, importTextureImages, modelCounter, importTargetDocs);
            }
        }

        return imgLink;
    }

    /**
     * Index archive into hash table.
     */
    public static Map<String, List<ArchiveEntry>> indexArchive(@NotNull File inputArchive) {

        if (inputArchive == null) return null;
        Map<String, List<ArchiveEntry>> files = null;

        ZipFile zip = PathUtil.openZip(inputArchive);
        if (zip == null)
            return null;

        Enumeration zipEntries = zip.entries();
        while (zipEntries.hasMoreElements()) {
            // iterate thought archived entries
            ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
            Path internalPath = Paths.get(zipEntry.getName());

            int fileNameIndex = -1;
            String groupId = null;
            for (int i = 0; i < internalPath.getNameCount(); i++) {
                String part = internalPath.getName(i).toString();
                if (part.equals(STRINGS[15])) {
                    if (i < internalPath.getNameCount() - 1)
                        groupId = internalPath.getName(i + 1).toString();
                    fileNameIndex = i + 2;
                    break;
                }
            }

            if (fileNameIndex == -1 || groupId == null || fileNameIndex >= internalPath.getNameCount())
                continue;

            Path fileName = internalPath.subpath(fileNameIndex, internalPath.getNameCount());

            // read entry to hash map
            List<ArchiveEntry> filesEntry = null;
            if (files != null)
                filesEntry = files.get(groupId);

            if (filesEntry == null) {
                if (files == null) files = new HashMap<String, List<ArchiveEntry>>();
                filesEntry = new ArrayList<ArchiveEntry>();
                files.put(groupId, filesEntry);

            }

            filesEntry.add(new ArchiveEntry(zipEntry, fileName));
        }
        try {
            zip.close();
        } catch (IOException e) {
            Log.LOGGER.error(STRINGS[13]);
            Log.LOGGER.error(Log.stackTrace(e));
        }
        return files;
    }

    public static void setScratch(int[] value) {
        scratch = value;
    }
    public static int[] getScratch() {
        return scratch;
    }
}
