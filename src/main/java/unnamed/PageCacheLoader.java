package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Matrix;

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

import org.apache.logging.log4j.Logger;

public class PageCacheLoader extends AbstractCacheLoader
{
   public static final String constantV;

   public static final String constantW;

   public static final String constantX;

   public static final String constantY;

   public static final String constantZ;
   private AtomicInteger processedCount;

   private AtomicInteger skippedCount;

   public int[] counters;

   public int counterIndex;

   private AppRegistry context;

   protected ProjectNode rootNode = new ProjectNode();

   private String rootName = "";

   private AppContext2 options;

   private List<CompletionCallback> nodeList = new ArrayList();


   private boolean usesDefaultRoot;

   private static int seed = 0;


   private static final String[] strings;

   @Override
   public ProjectNode getRootNode()
   {
      return this.rootNode;
   }
   
   public List<CompletionCallback> getNodeList() {
	   return this.nodeList;
   }

   public ProjectNode getRoot()
   {
      return this.rootNode;
   }

   public int getProcessedCount()
   {
      return this.processedCount.get();
   }

   public int getSkippedCount()
   {
      return this.skippedCount.get();
   }

   public PageCacheLoader(AppRegistry gameManager2, AppContext2 options)
   {
      this.processedCount = new AtomicInteger(0);
      this.skippedCount = new AtomicInteger(0);
      this.counters = new int[12];
      this.counterIndex = 0;

      int i = 0;
      do
      {
    	  
    	  counters[i] = 0;

         ++i;
      }
      while (i < this.counters.length);

      this.context = gameManager2;
      this.options = options;
   }

   public PageCacheLoader(AppRegistry gameManager2, AppContext2 options, String rootName, ProgressDialog2 sceneDialog)
   {
      super(sceneDialog);
      this.processedCount = new AtomicInteger(0);
      this.skippedCount = new AtomicInteger(0);
      this.counters = new int[12];
      this.counterIndex = 0;
      this.rootName = rootName;
      this.state.set(0);
      Arrays.fill(this.counters, 0);
      this.context = gameManager2;
      this.options = options;
      this.usesDefaultRoot = this.options == null || this.options.getImporter() == null;

      if (Config.getInstance() != null)
      {
         ++seed;
      }

   }

   @Override
   public FolderItem readDocument(InputStreamReader2 inputStream) throws Exception
   {
      Project2 project = loadSettings.project;

      if (project == null)
      {
         this.getDialog().error(strings[9]);
         return null;
      }

      if (!App2.isCompatible(project, this.options))
      {
         this.getDialog().error(strings[25]);
         return null;
      }

      long startTime = System.currentTimeMillis();
      inputStream.available();
      this.nodeList = new ArrayList();
      this.processedCount.set(0);
      this.skippedCount.set(0);
      CompletionCallback typeCounts = new CompletionCallback();
      long[] timings = new long[10];
      CompletionCallback header = HeaderReader.read(inputStream, this.getDialog());

      if (header == null)
      {
         return null;
      }

      this.headerName = header.getString(strings[1], null);
      boolean ignoreRootName = false;
      boolean useRootName = false;
      boolean directFormat = false;
      String optionList = (String) header.get(strings[32]);

      if (optionList != null)
      {
         String[] optionEntries = optionList.split("");

         for (int index = 0; index < optionEntries.length; index++)
         {
            String[] parts = optionEntries[index].trim().split("");
            String optionName = parts[0].trim().toLowerCase();

            if (optionName.equals(strings[27]))
            {
               ignoreRootName = true;
            }
            else if (optionName.equals(strings[6]))
            {
               if (parts.length == 2)
               {
                  this.headerOption = parts[1].trim();
               }
            }
            else if (optionName.equals(strings[28]))
            {
               useRootName = true;
            }
            else if (optionName.equals(strings[23]))
            {
               directFormat = true;
               this.getDialog().info(strings[33]);
            }
         }
      }

      boolean nameDiffers = !ignoreRootName && !((String) header.get(strings[21])).toLowerCase().trim().equals(this.rootName.toLowerCase().trim());

      FolderItem targetFolder = loadSettings.targetFolder;
      boolean merge = loadSettings.merge;
      Color color = loadSettings.color;
      ImportSettings settings = loadSettings.settings;
      Path sourcePath = loadSettings.sourcePath;
      File sourceFile = sourcePath != null ? sourcePath.toFile() : null;
      int limit = loadSettings.limit;
      boolean useImporter = loadSettings.useImporter;
      File reportFile = loadSettings.reportFile;
      Path reportPath = reportFile != null ? reportFile.toPath() : null;
      ScanContext scanContext = new ScanContext();
      FolderItem result;

      if (!directFormat)
      {
         this.rootNode.setProperties(new CompletionCallback());
         this.rootNode.setName(this.rootName);
         CompletionCallback rootProperties = this.rootNode.getProperties();
         rootProperties.put(strings[30], header);
         CompletionCallback headerInfo = new CompletionCallback();
         headerInfo.put(strings[42], header.get(strings[5]));
         rootProperties.put(strings[41], headerInfo);
         rootProperties.put(strings[46], Boolean.valueOf(!nameDiffers));
         List<ProjectNode> nodes = new ArrayList<>();
         List<ProjectNode> topLevelNodes = new ArrayList<>();
         Map<Integer, ProjectNode> nodesById = new HashMap<>();
         int entryCount = inputStream.readInt();

         for (int index = 0; index < entryCount; index++)
         {
            CompletionCallback entry = FolderItem.readEntryHeader(inputStream, this.headerName, this.headerOption);

            if (entry != null)
            {
               int id = (Integer) entry.get(strings[37]);
               String name = (String) entry.get(strings[31]);
               int parentId = entry.containsKey(strings[10]) ? ((Integer) entry.get(strings[47])).intValue() : Integer.MIN_VALUE;
               ProjectNode node = new ProjectNode();
               nodes.add(node);
               node.setProperties(new CompletionCallback());
               CompletionCallback nodeProperties = node.getProperties();
               nodeProperties.put(strings[12], entry);
               node.setName(useRootName ? this.rootName : name);
               nodesById.put(id, node);

               if (parentId == Integer.MIN_VALUE)
               {
                  ProgressDialog2 dialog = this.getDialog();
                  String nodeName = node.getName();
                  dialog.info(strings[35] + nodeName + strings[0] + id);
                  topLevelNodes.add(node);
               }
            }
         }

         // Attach every node to its parent, or to the root when it has none
         Iterator<ProjectNode> iterator = nodes.iterator();

         while (iterator.hasNext())
         {
            ProjectNode node = iterator.next();
            CompletionCallback nodeProperties = node.getProperties();
            CompletionCallback entry = (CompletionCallback) nodeProperties.get(strings[12]);
            ((Integer) entry.get(strings[38])).intValue();
            int parentId = entry.containsKey(strings[47]) ? ((Integer) entry.get(strings[47])).intValue() : Integer.MIN_VALUE;
            ProjectNode parent = parentId != Integer.MIN_VALUE ? nodesById.get(Integer.valueOf(parentId)) : null;

            if (parent != null)
            {
               parent.addChild(node);
            }
            else
            {
               this.rootNode.addChild(node);
            }
         }

         CompletionCallback projectsByNode = new CompletionCallback();
         result = buildTree(targetFolder, this.rootNode, this.context, project, color, useImporter, merge, this.getDialog(), projectsByNode);

         if (result != null)
         {
            result.attach(this);
         }

         this.results.put(strings[36], result);
         this.rootNode.setLoaded(true);
         this.getDialog().info(strings[15]);
         boolean counted = inputStream.readBoolean();
         int elementCount = counted ? inputStream.readInt() : 0;
         int remaining = elementCount;

         if (counted)
         {
            this.getDialog().log(MessageLevel.INFO, new Messages(strings[26], Integer.valueOf(elementCount)));
         }

         // Without a count, elements are read until the stream is exhausted
         while (counted ? remaining-- > 0 : inputStream.available() > 0)
         {
            if (this.processedCount.get() > limit)
            {
               break;
            }

            this.scanEntry(inputStream, scanContext, this.sharedData, this.getDialog());
            Element3 element = readElement(inputStream, this.headerName, this.headerOption, reportPath, this.transform, settings, sourceFile, loadSettings.resources, useImporter, merge, null, this.options, nodesById, this.rootNode, projectsByNode, this.getDialog(), timings, typeCounts, this.processedCount, this.skippedCount);

            if (element == null)
            {
               break;
            }
         }

         this.getDialog().log(MessageLevel.INFO, new Messages(strings[22], this.processedCount));
         Iterator countIterator = typeCounts.entries().iterator();

         while (countIterator.hasNext())
         {
            Map.Entry entry = (Map.Entry) countIterator.next();
            int type = (Integer) entry.getKey();
            int count = (Integer) entry.getValue();
            this.getDialog().log(MessageLevel.INFO, new Messages(strings[29], Element3.typeName(type), Integer.valueOf(count)));
         }

         this.getDialog().log(MessageLevel.INFO, new Messages(strings[49], Integer.valueOf(this.getSkippedCount())));
         long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
         long remainingSeconds = elapsedSeconds - 60L * (elapsedSeconds / 60L);
      }
      else
      {
         String formatName = inputStream.readUTF();

         if (!strings[48].equalsIgnoreCase(formatName))
         {
            return null;
         }

         String formatVersion = inputStream.readUTF();

         if (!strings[4].equalsIgnoreCase(formatVersion))
         {
            return null;
         }

         if (targetFolder != null)
         {
            targetFolder.attach(this);
         }

         result = FolderItem.readFolder(inputStream, this.headerName, this.headerOption, targetFolder, useRootName ? this.rootName : null, this.rootNode.getData(), color, project, useImporter, merge, ignoreRootName, reportPath, this.transform, settings, sourceFile, loadSettings.resources, this.getDialog(), this.sharedData, timings, typeCounts, this.processedCount, this.skippedCount, scanContext);
         this.results.put(strings[16], result);
      }

      EntryOrigin origin = EntryOrigin.of(project.getFolder());
      AppContext2 resultContext = result.getContext();

      if (reportFile != null)
      {
         this.report = ReportBuilder.build(reportFile.toPath(), origin, resultContext);
         this.report.format = FileCheck.MSZ.toString();
         this.report.headerName = this.headerName;
         this.report.headerOption = this.headerOption;
         this.report.directFormat = directFormat;
      }

      return result;
   }

   @Nullable
   public static Element3 readElement(InputStreamReader2 input, String headerName, String headerOption, @Nullable Path reportPath, Matrix transform, ImportSettings settings, File sourceFile, @Nullable Map<String, List<ZipEntryRef>> resources, boolean useImporter, boolean merge, Project2 project, AppContext2 appContext, Map<Integer, ProjectNode> nodesById, ProjectNode rootNode, CompletionCallback projectsByNode, @NotNull CacheStore view, long[] timings, CompletionCallback typeCounts, @NotNull AtomicInteger processedCount, @NotNull AtomicInteger skippedCount)
   {
      long readStart = System.nanoTime();
      int logInterval = 1000;
      Element3 element;

      try
      {
         element = ElementReader.read(input, appContext, headerName, headerOption, reportPath);
      }
      catch (Exception ex)
      {
         view.error(ex);
         return null;
      }

      if (element == null)
      {
         view.log(Severity.ERROR, strings[7]);
         skippedCount.incrementAndGet();
         return element;
      }

      if (!element.isValid())
      {
         view.warn(new Messages(strings[39], element.toString()));
         skippedCount.incrementAndGet();
         return element;
      }

      // Elements of types the registry does not enable are reported and left out
      if (AppRegistry.enabledTypes != null && !AppRegistry.enabledTypes.contains(element.getType()))
      {
         view.warn(new Messages(strings[17], Integer.valueOf(element.getType()), element));
         return element;
      }

      if (timings != null)
      {
         timings[0] += System.nanoTime() - readStart;
      }

      long transformStart = System.nanoTime();

      if (transform != null)
      {
         element.applyTransform(transform);
      }

      if (timings != null)
      {
         timings[1] += System.nanoTime() - transformStart;
      }

      long lookupStart = System.nanoTime();
      Project2 targetProject;
      FolderItem targetFolder;

      if (project != null)
      {
         targetProject = project;
         targetFolder = targetProject.getFolder();
      }
      else
      {
         ProjectNode node = nodesById.get((int) element.getParentId());

         if (node == null)
         {
            node = rootNode;
            CompletionCallback rootProperties = rootNode.getProperties();

            if (rootProperties != null && rootProperties.containsKey(strings[24]) && rootNode.hasChildren())
            {
               node = rootNode.getChild(0);
            }
         }

         if (timings != null)
         {
            timings[2] += System.nanoTime() - lookupStart;
         }

         long mappingStart = System.nanoTime();
         targetFolder = (FolderItem) projectsByNode.get(node);
         targetProject = (Project2) projectsByNode.getSecond(node);

         if (timings != null)
         {
            timings[3] += System.nanoTime() - mappingStart;
         }

         lookupStart = System.nanoTime();
         CompletionCallback nodeProperties = node.getProperties();
         String namePrefix = nodeProperties.getString(strings[43], "");
         String category = node.getProperties().getString(strings[50], "");

         if (!CollectionUtils.isEmpty(namePrefix))
         {
            element.setProperty(strings[18], (Object) (namePrefix + "" + element.getName()), false);
         }

         if (!CollectionUtils.isEmpty(category))
         {
            element.setProperty(strings[11], (Object) category, false);
         }
      }

      if (timings != null)
      {
         timings[4] += System.nanoTime() - lookupStart;
      }

      long importStart = System.nanoTime();
      int index = (int) element.getIndex();

      processedCount.incrementAndGet();

      if (useImporter && appContext != null && appContext.getImporter() != null)
      {
         appContext.getImporter().importElement(element, targetProject, settings, merge, index, sourceFile, resources);
      }
      else
      {
         targetFolder.add(element);
      }

      element.finish();

      if (timings != null)
      {
         timings[5] += System.nanoTime() - importStart;
      }

      if (typeCounts != null)
      {
         typeCounts.put(Integer.valueOf(element.getType()), Integer.valueOf(typeCounts.getInt(Integer.valueOf(element.getType()), 0) + 1));
      }

      if (processedCount.get() % (10 * logInterval) == 0)
      {
         Logger logger = Log2.LOGGER;
         int count = processedCount.get();
         logger.debug(strings[44] + count);
      }

      return element;
   }

   @Override
   public void loadFromReader(InputStreamReader reader) throws Exception
   {
   }

   public static FolderItem buildTree(FolderItem parentFolder, ProjectNode dataNode, AppRegistry gameManager2, Project2 parentScene, Color colourFlags, boolean useImporter,
           boolean merge, @NotNull CacheStore sceneDialog, CompletionCallback collectScenes)
   {
      if (dataNode != null && parentScene != null)
      {
         boolean skipNode = dataNode.getProperties().getBoolean(strings[24], false);
         boolean isGroup = dataNode.isGroup();

         // A skipped group is replaced by its first child
         if (skipNode && isGroup)
         {
            return buildTree(parentFolder, (ProjectNode) dataNode.getChildren().get(0), gameManager2, parentScene, colourFlags, useImporter, merge, sceneDialog, collectScenes);
         }

         if (isGroup && dataNode.getParent() == null)
         {
            CompletionCallback childProperties = ((ProjectNode) dataNode.getChildren().get(0)).getProperties();
            CompletionCallback entry = (CompletionCallback) childProperties.get(strings[12]);
            String source = entry != null ? (String) entry.get(strings[3]) : null;
            MetaInfo meta = new MetaInfo();

            if (source != null)
            {
               meta.setValue(source);
            }

            meta.append(strings[2]);

            if (entry != null)
            {
               entry.put(strings[19], meta.getValue());
            }
         }

         Project2 container = Project2.create(parentFolder, (CompletionCallback) dataNode.getProperties().get(strings[12]), gameManager2, dataNode.getName(), dataNode.getData(), colourFlags, parentScene, useImporter, merge);
         FolderItem folder = container.getFolder();

         collectScenes.put(dataNode, folder, container);

         if (dataNode.getChildren() != null)
         {
            Iterator iterator = dataNode.getChildren().iterator();

            while (iterator.hasNext())
            {
               buildTree(null, (ProjectNode) iterator.next(), gameManager2, container, colourFlags, useImporter, merge, sceneDialog, collectScenes);
            }

            return folder;
         }

         return folder;
      }

      return null;
   }

   public static Map<String, List<ZipEntryRef>> indexZipEntries(@NotNull File file)
   {
      if (file == null)
      {
         return null;
      }

      Map<String, List<ZipEntryRef>> resourcesByGroup = null;
      ZipFile zipFile = FileUtil.openZip(file);

      if (zipFile == null)
      {
         return null;
      }

      Enumeration entries = zipFile.entries();

      while (entries.hasMoreElements())
      {
         ZipEntry entry = (ZipEntry) entries.nextElement();
         Path path = Paths.get(entry.getName());
         String group = null;
         int start = -1;

         // The folder after the marker folder names the group; the rest is the path inside that group
         for (int index = 0; index < path.getNameCount(); index++)
         {
            if (path.getName(index).toString().equals(strings[45]))
            {
               if (index < path.getNameCount() - 1)
               {
                  group = path.getName(index + 1).toString();
               }

               start = index + 2;
               break;
            }
         }

         if (start == -1 || group == null || start >= path.getNameCount())
         {
            continue;
         }

         Path relativePath = path.subpath(start, path.getNameCount());
         List<ZipEntryRef> list = resourcesByGroup != null ? resourcesByGroup.get(group) : null;

         if (list == null)
         {
            if (resourcesByGroup == null)
            {
               resourcesByGroup = new HashMap<>();
            }

            list = new ArrayList<>();
            resourcesByGroup.put(group, list);
         }

         list.add(new ZipEntryRef(entry, relativePath));
      }

      try
      {
         zipFile.close();
      }
      catch (IOException ex)
      {
         Log2.LOGGER.error(strings[40]);
         Log2.LOGGER.error(Log2.stackTrace(ex));
      }

      return resourcesByGroup;
   }

   public static void setSeed(int i)
   {
      seed = i;
   }

   public static int getSeed()
   {
      return seed;
   }

   public static int getOffset()
   {
      final int offset;
      if (getSeed() == 0)
      {
         offset = 25;
      }
      else
      {
         offset = 0;
      }
      return offset;
   }

   private static Exception passThrough(Exception ex)
   {
      return ex;
   }

   static
   {
      String[] decoded = new String[51];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\f';
      int position = -1;
      int key = 62;
      boolean lastBlock = false;
      setSeed(0);

      // Two blocks of length-prefixed chunks, each XOR-encoded with its own key
      while (true)
      {
         ++position;
         char[] characters = data.substring(position, position + chunkLength).toCharArray();

         for (int index = 0; index < characters.length; index++)
         {
            int mask;

            switch (index % 7)
            {
               case 0:
                  mask = 118;
                  break;
               case 1:
                  mask = 33;
                  break;
               case 2:
                  mask = 123;
                  break;
               case 3:
                  mask = 120;
                  break;
               case 4:
                  mask = 105;
                  break;
               case 5:
                  mask = 72;
                  break;
               default:
                  mask = 46;
                  break;
            }

            characters[index] = (char) (characters[index] ^ (key ^ mask));
         }

         decoded[count++] = new String(characters).intern();

         if ((position += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(position);
            continue;
         }

         if (lastBlock)
         {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = '!';
         position = -1;
         key = 46;
         lastBlock = true;
      }

      strings = decoded;
      constantV = strings[34];
      constantZ = strings[13];
      constantY = strings[14];
      constantX = strings[8];
      constantW = strings[20];
   }
}
