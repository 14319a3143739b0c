/*
 * Loads a page tree and its entries from a StreamReader and attaches them below a parent drawable
 * node. load checks the options, reads a manifest and parses flags from one of its values, then
 * takes one of two paths. The tree path builds TreeNodes from headers, links them by parent id,
 * turns them into drawables with attachPage, then feeds each entry through processEntry. The
 * single-stream path checks two header strings and hands the rest to DrawableNode.readAll. Both
 * paths share this loader's processed and failure counters and the string table that the static
 * initializer builds into heaps.
 */
package unnamed;

import annotations.Nullable;
import annotations.NotNull;
import error.ErrorInfo;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;
import org.apache.logging.log4j.Logger;

/**
 * Loads a serialized page tree and its entries from an entry stream and attaches
 * them below the configured parent node. Progress and results are reported through
 * the inherited listener support.
 */
public class PageLoader extends Listeners {
   /**
    * These five constants are assigned from indexes 22, 31, 30, 3 and 15 of the decoded table,
    * once the static initializer has filled it.
    */
   public static final String TABLE_TEXT_22;
   public static final String TABLE_TEXT_31;
   public static final String TABLE_TEXT_30;
   public static final String TABLE_TEXT_3;
   public static final String TABLE_TEXT_15;

   /**
    * Reset to zero at the start of each load and passed by reference to processEntry or readAll.
    * An entry is counted only once it has passed parsing, validation and type filtering.
    */
   private AtomicInteger processedCount = new AtomicInteger(0);
   /**
    * Counts entries that parse to null or fail isValid. Filtered entries and parse exceptions are
    * not counted here.
    */
   private AtomicInteger failureCount = new AtomicInteger(0);

   public int[] slotCounts;

   public int flags;

   /**
    * Context handed to attachPage when the tree's drawables are created.
    */
   private AppContext2 source;
   /**
    * Root of the tree that load builds. Its key is passed to readAll on the single-stream path.
    */
   protected TreeNode rootNode;
   /**
    * Stays empty with the two-argument constructor. load compares it with the manifest name and
    * can use it as the node name.
    */
   private String targetName;
   private Project options;
   private List<PropertyMap> entries;
   /**
    * True when there is no project or the project has no indexer. It is set only by the
    * four-argument constructor.
    */
   private boolean anonymous;
   /**
    * Set to 0 by the static initializer and advanced by the four-argument constructor;
    * initialFlowValue reads it.
    */
   private static int flowState;
   /**
    * Table of decoded strings. Every heaps[n] in this class is a message text or property key
    * taken from it by index.
    */
   private static final String[] heaps;

   // Decodes the string table used by this class
   static {
      // The table holds 51 strings. Each decoded chunk takes the next slot in order.
      String[] decoded = new String[51];
      int decodedCount = 0;
      String packed = "";
      int packedLength = "".length();
      // Length of the first chunk. After each chunk, the character that follows it in the packed
      // string gives the next chunk's length.
      char chunkLength = '\u0011';
      int offset = -1;
      setFlowState(0);
      // Each pass of this loop cuts one chunk, decodes it in place in the inner loops, interns it
      // and stores it. It then either continues with the next chunk or moves to the next packed
      // string.
      outer: while (true) {
         // Chunks from the first packed string use key 38. Chunks from the second use key 19,
         // which is set further down.
         int key = 38;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int nextMode = -1;
         while (true) {
            int mode = nextMode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int chunkKey = key;
            int checkBounds;
            // A chunk of one character or less is stored without any decoding. Longer chunks
            // alternate between decoding a character and checking whether the end was reached.
            if (charCount <= 1) {
               checkBounds = 0;
            } else {
               checkBounds = 1;
            }
            while (true) {
               if (checkBounds != 0) {
                  if (limit <= position) {
                     String text = new String(buffer).intern();
                     // mode is -1 for the first packed string, which falls to default, and 0 for
                     // the second.
                     switch (mode) {
                        case 0: {
                           decoded[decodedCount++] = text;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           // The second packed string is exhausted, so the table is published and
                           // the named constants are read from it.
                           heaps = decoded;
                           String[] table = PageLoader.heaps;
                           TABLE_TEXT_30 = table[30];
                           TABLE_TEXT_3 = table[3];
                           TABLE_TEXT_15 = table[15];
                           TABLE_TEXT_22 = table[22];
                           TABLE_TEXT_31 = table[31];
                           break outer;
                        }
                        default:
                           decoded[decodedCount++] = text;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue outer;
                           }
                           // The first packed string is exhausted, so decoding switches to the
                           // second one. It starts with chunk length 10, and offset is set to -1
                           // so the increment below lands at 0.
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\n';
                           offset = -1;
                           break;
                     }
                     key = 19;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     nextMode = 0;
                     break;
                  }
                  checkBounds = 0;
                  continue;
               }
               int mixKey = chunkKey;
               char[] source = buffer;
               int sourceIndex = position;
               while (true) {
                  char[] target = source;
                  int targetIndex = sourceIndex;
                  int currentKey = mixKey;
                  char original = source[sourceIndex];
                  int mask;
                  // The mask repeats every seven characters of a chunk. For example, positions 0
                  // and 7 both use 53.
                  switch (position % 7) {
                     case 0:
                        mask = 53;
                        break;
                     case 1:
                        mask = 101;
                        break;
                     case 2:
                        mask = 100;
                        break;
                     case 3:
                        mask = 125;
                        break;
                     case 4:
                        mask = 42;
                        break;
                     case 5:
                        mask = 22;
                        break;
                     default:
                        mask = 84;
                        break;
                  }
                  // Each character is XORed with the chunk key combined with its position's mask.
                  // Because XOR undoes itself, this restores the stored character.
                  target[targetIndex] = (char) (original ^ (currentKey ^ mask));
                  position++;
                  // The key is 38 or 19 and never 0, so this branch always runs. Control returns
                  // to the bound check after every character.
                  if (chunkKey != 0) {
                     checkBounds = 1;
                     break;
                  }
                  mixKey = chunkKey;
                  source = buffer;
                  sourceIndex = chunkKey;
               }
            }
         }
      }
   }


   @Override
   public TreeNode getNode() {
      return rootNode;
   }

   public List<PropertyMap> getEntries() {
      return entries;
   }

   public TreeNode getRootNode() {
      return rootNode;
   }

   public int getProcessedCount() {
      return processedCount.get();
   }

   public int getFailureCount() {
      return failureCount.get();
   }

   /**
    * Constructs a PageLoader instance.
    *
    * @param listener The application context used when attaching pages.
    * @param options  The project options.
    */
   public PageLoader(AppContext2 listener, Project options) {
      // This constructor calls no listener constructor explicitly, leaves targetName empty and
      // anonymous false, and does not touch flowState.
      this.slotCounts = new int[12];
      flags = 0;
      rootNode = new TreeNode();
      targetName = "";
      entries = new ArrayList<>();
      for (int i = 0; i < slotCounts.length; i++) {
         slotCounts[i] = 0;
      }
      this.source = listener;
      this.options = options;
   }

   /**
    * Constructs a PageLoader with the provided status listener.
    *
    * @param listener       The application context used when attaching pages.
    * @param options        The project options.
    * @param tgtPageName    The name of the page to load.
    * @param statusListener The status listener to receive status updates.
    */
   public PageLoader(AppContext2 listener, Project options, String tgtPageName, StatusListener statusListener) {
      super(statusListener);
      this.slotCounts = new int[12];
      // initialFlowValue gives 25 while flowState is 0, otherwise 0. If an AppState is current,
      // the first such construction stores 26 and later ones store 1.
      int flow = initialFlowValue();
      flags = 0;
      rootNode = new TreeNode();
      targetName = "";
      entries = new ArrayList<>();
      targetName = tgtPageName;
      // Resets the inherited progress value for the new load.
      progress.set(0);
      Arrays.fill(slotCounts, 0);
      this.source = listener;
      this.options = options;
      this.anonymous = options == null || options.getIndexer() == null;
      if (AppState.getCurrent() != null) {
         flow++;
         setFlowState(flow);
      }
   }

   /**
    * Reads a page tree and its entries from the given reader.
    *
    * @param in The reader to load from
    * @return the loaded node, or null if the content was rejected
    */
   @Override

   public DrawableNode load(StreamReader in) throws Exception {
      // Without refactor options from the settings, or when they don't fit this project, an error
      // is reported and nothing is loaded.
      RefactorOptions refactorOptions = settings.refactorOptions;
      if (refactorOptions == null) {
         messages().error(heaps[39]);
         return null;
      }
      if (!AppContext4.isCompatible(refactorOptions, options)) {
         messages().error(heaps[46]);
         return null;
      }
      long start = System.currentTimeMillis();
      in.available();
      // The entry list and both counters are reset so that the summary reports only this call.
      this.entries = new ArrayList<>();
      this.processedCount.set(0);
      this.failureCount.set(0);
      PropertyMap stats = new PropertyMap();



      long[] timingsarr = new long[10];
      // No manifest means nothing can be loaded. The reader's messages receive whatever
      // readManifest reports.
      PropertyMap manifest = Archiver.readManifest(in, this.messages());
      if (manifest == null) {
         return null;
      }
      formatName = manifest.getString(heaps[48], null);
      boolean forceNameMatch = false;
      boolean useTargetName = false;
      boolean singleStream = false;
      // The value is split into items, and each item's lowercased first part is matched against
      // table keys. The matches force a name match, set formatVersion (only when the item has
      // exactly two parts), use the target name for nodes, or select the single-stream path.
      String tgtRoot = (String) manifest.get(heaps[43]);
      if (tgtRoot != null) {
         String[] mdtArray = tgtRoot.split("");
         for (int i = 0; i < mdtArray.length; i++) {
            String[] splits = mdtArray[i].trim().split("");
            String key = splits[0].trim().toLowerCase();
            if (key.equals(heaps[0])) {
               forceNameMatch = true;
            } else if (key.equals(heaps[45])) {
               if (splits.length == 2) {
                  formatVersion = splits[1].trim();
               }
            } else if (key.equals(heaps[23])) {
               useTargetName = true;
            } else if (key.equals(heaps[47])) {
               singleStream = true;
               this.messages().info(heaps[7]);
            }
         }
      }
      // The name check ignores case and surrounding whitespace. For example, a manifest name "
      // Main " matches a target "main".
      boolean sameName = forceNameMatch || ((String) manifest.get(heaps[13])).toLowerCase().trim().equals(targetName.toLowerCase().trim());
      DrawableNode parent = settings.parentNode;
      boolean tgtPageOnly = settings.targetPageOnly;
      Color color = settings.color;
      Layout layout = settings.layout;
      Path tgtPath = settings.workPath;
      // tmpDir and dest stay null when no work path or export file is configured. The indexer and
      // entry parser receive them as they are.
      File tmpDir = tgtPath != null ? tgtPath.toFile() : null;
      int entryLimit = settings.entryLimit;
      boolean tmpInc = settings.incremental;
      File exportFile = settings.exportFile;

      Path dest = exportFile == null ? null : exportFile.toPath();


      IndexOffset idx = new IndexOffset();
      DrawableNode tmp;
      if (!singleStream) {
         // The root gets fresh properties holding the manifest, a timings map and the name-match
         // flag. processEntry later tests for that flag's key to choose a fallback parent.
         rootNode.setProperties(new PropertyMap());
         rootNode.setName(targetName);
         PropertyMap nodeProps = rootNode.getProperties();
         nodeProps.put(heaps[24], manifest);
         PropertyMap timingsProps = new PropertyMap();
         timingsProps.put(heaps[2], manifest.get(heaps[5]));
         nodeProps.put(heaps[42], timingsProps);
         nodeProps.put(heaps[29], Boolean.valueOf(sameName));
         List<TreeNode> all = new ArrayList<TreeNode>();
         List<TreeNode> roots = new ArrayList<TreeNode>();
         Map<Integer, TreeNode> processedPageIds = new HashMap<Integer, TreeNode>();
         // The stream announces how many page headers follow. Null headers are skipped without
         // being counted.
         int subRoots = in.readInt();
         for (int i = 0; i < subRoots; i++) {
            PropertyMap elem = DrawableNode.readHeader(in, formatName, formatVersion);
            if (elem == null) {
               continue;
            }
            int id = (int) elem.get(heaps[25]);
            String name = (String) elem.get(heaps[50]);
            // Integer.MIN_VALUE stands for no parent. Such nodes are logged as roots.
            int parentId = elem.containsKey(heaps[33]) ? (int) elem.get(heaps[16]) : Integer.MIN_VALUE;
            TreeNode InfoRoot = new TreeNode();
            all.add(InfoRoot);
            InfoRoot.setProperties(new PropertyMap());
            PropertyMap InfoRootProps = InfoRoot.getProperties();
            InfoRootProps.put(heaps[42], elem);
            InfoRoot.setName(useTargetName ? targetName : name);
            // If an id appears twice, the later node replaces the earlier one in the map, but both
            // stay in all.
            processedPageIds.put(id, InfoRoot);
            if (parentId == Integer.MIN_VALUE) {
               this.messages().info(
                     heaps[41] + InfoRoot.getName() + heaps[9] + id);
               roots.add(InfoRoot);
            }
         }
         // Nodes are linked only after every header is read, so a child may come before its parent
         // in the stream. For example, id 5 with parent 7 read before id 7 still ends up under 7.
         // A node whose parent id is unknown goes under rootNode.
         for (TreeNode elem : all) {
            PropertyMap props = elem.getProperties();
            PropertyMap metaProps = (PropertyMap) props.get(heaps[42]);
            int id = (int) metaProps.get(heaps[1]);
            int parentId = metaProps.containsKey(heaps[16]) ? (int) metaProps.get(heaps[16]) : Integer.MIN_VALUE;
            TreeNode parentInfo = null;
            if (parentId != Integer.MIN_VALUE) {
               parentInfo = processedPageIds.get(parentId);
            }
            if (null != parentInfo) {
               parentInfo.addChild(elem);
            } else {
               rootNode.addChild(elem);
            }
         }
         PropertyMap pageMap = new PropertyMap();
         // attachPage fills pageMap with each tree node's drawable and options. processEntry
         // relies on that mapping to place entries.
         tmp = attachPage(parent, rootNode, source, refactorOptions, color, tmpInc, tgtPageOnly, messages(), pageMap);
         if (tmp != null) {
            tmp.setLoader(this);
         }
         resultProps.put(heaps[27], tmp);
         rootNode.setLoaded(true);
         messages().info(heaps[37]);
         // When the flag is true, an entry count follows and the loop runs that many times.
         // Otherwise it runs while the reader reports available bytes.
         boolean counted = in.readBoolean();
         int remaining = counted ? in.readInt() : 0;
         if (counted) {
            messages().report(MessageCategory.SUMMARY, new Messages(heaps[36], Integer.valueOf(remaining)));
         }
         // Reads entries until the announced count or the end of the stream is reached
         while (counted ? remaining-- > 0 : in.available() > 0) {
            // The limit is checked before each entry against entries already processed. With limit
            // 100, the 101st processed entry still goes through and the loop stops before the next
            // one.
            if (processedCount.get() > entryLimit) {
               break;
            }
            advanceToEntry(in, idx, this.loadContext, messages());
            NodeEvent entry = processEntry(in, formatName, formatVersion, dest, errorInfo, layout, tmpDir, settings.zipEntryGroups, tmpInc, tgtPageOnly, null, options, processedPageIds, rootNode, pageMap, messages(), timingsarr, stats, processedCount, failureCount);
            // processEntry returns null only when parsing throws or yields nothing. Invalid or
            // filtered entries come back non-null, so the loop continues past them.
            if (entry == null) {
               break;
            }
         }
         // The summary reports the processed count, one line per entry type from stats, and the
         // failure count.
         messages().report(MessageCategory.SUMMARY, new Messages(heaps[26], processedCount));
         for (Object item : stats.entrySet()) {
            Map.Entry typeCount = (Map.Entry) item;
            int type = (Integer) typeCount.getKey();
            int count = (Integer) typeCount.getValue();
            messages().report(MessageCategory.SUMMARY, new Messages(heaps[8], NodeEvent.typeName(type), Integer.valueOf(count)));
         }
         messages().report(MessageCategory.SUMMARY, new Messages(heaps[21], Integer.valueOf(getFailureCount())));
         long seconds = (System.currentTimeMillis() - start) / 1000L;
         long remainderSeconds = seconds - 60L * (seconds / 60L);
      }
      else {
         // Both header strings must equal table values, ignoring case. Otherwise the stream is
         // rejected with null.
         String ptt = in.readUTF();
         if (!heaps[32].equalsIgnoreCase(ptt)) {
            return null;
         }
         String baseVersion = in.readUTF();
         if (!heaps[20].equalsIgnoreCase(baseVersion)) {
            return null;
         }
         // The parent gets this loader before readAll fills it.
         if (parent != null) {
            parent.setLoader(this);
         }
         // The target name is passed only when the manifest asked for it. The counters, timings
         // and type stats are shared, so they reflect the single-stream read too.
         tmp = DrawableNode.readAll(in, formatName, formatVersion, parent, useTargetName
               ? targetName
               : null, this.rootNode.getKey(), color, refactorOptions, tmpInc, tgtPageOnly, forceNameMatch, dest, errorInfo, layout, tmpDir, settings.zipEntryGroups, messages(), this.loadContext, timingsarr, stats, processedCount, failureCount, idx);
         resultProps.put(heaps[28], tmp);
      }
      // The validation mode comes from the drawable of the settings' refactor options, not from
      // the loaded node.
      ValidationMode validationMode = ValidationMode.forNode(refactorOptions.getDrawable());
      Project activeProject = tmp.getProject();

      // Archive details are recorded only when an export file was configured.
      if (exportFile != null) {
         this.archiveInfo = ArchiveInfo.create(exportFile.toPath(), validationMode, activeProject);
         this.archiveInfo.fileType = FileFilters.MSZ.toString();
         this.archiveInfo.format = formatName;
         this.archiveInfo.version = formatVersion;
         this.archiveInfo.singleStream = singleStream;
      }
      return tmp;
   }

   /**
    * Reads and processes a single entry.
    * <p>
    * The entry is validated, checked against the selected content types and then either
    * handed to the project's indexer or added to the node it belongs to.
    *
    * @param in             The reader to read the entry from
    * @param formatName     The format name of the stream
    * @param formatVersion  The format version of the stream
    * @param exportPath     The export path, if any
    * @param errorInfo      The error information applied to the entry, if any
    * @param layout         The layout passed to the indexer
    * @param workDir        The working directory passed to the indexer
    * @param zipEntryGroups Grouped zip entries passed to the indexer
    * @param incremental    Whether entries go to the project's indexer
    * @param targetPageOnly Passed to the indexer
    * @param refactorOptions Options of the node that receives the entry, or null to look it up
    * @param options        The project
    * @param pageIndexMap   Tree nodes by page id
    * @param rootNode       The root of the page tree
    * @param pageMap        Drawable nodes and options by tree node
    * @param heap           Receives messages
    * @param timings        Accumulated timings, may be null
    * @param typeCounts     Entry counts by type, may be null
    * @param processed      Count of processed entries
    * @param failures       Count of failed entries
    * @return the processed entry, or null if it could not be read
    */
   @Nullable
   @SneakyThrows
   public static NodeEvent processEntry(StreamReader in, String formatName, String formatVersion, @Nullable Path exportPath, ErrorInfo errorInfo, Layout layout, File workDir, @Nullable Map<String, List<ZipEntryRef>> zipEntryGroups, boolean incremental, boolean targetPageOnly, RefactorOptions refactorOptions, Project options, Map<Integer, TreeNode> pageIndexMap, TreeNode rootNode, PropertyMap pageMap, @NotNull MessageView heap, long[] timings, PropertyMap typeCounts, @NotNull AtomicInteger processed, @NotNull AtomicInteger failures) {
      // timings slots: 0 covers parsing, checks and filtering; 1 error info; 2 parent lookup; 3
      // pageMap lookup; 4 attribute setting; 5 indexing or adding.
      long startTime = System.nanoTime();
      NodeEvent bi = null;
      try {
         // A parse exception is reported and null is returned without counting a failure.
         bi = EntryParser.parse(in, options, formatName, formatVersion, exportPath);
      }
      catch (Exception e) {
         heap.report(e);
         return null;
      }
      // A null parse counts as a failure. null is returned, which stops the caller's loop.
      if (bi == null) {
         heap.report(MessageLevel.ERROR, heaps[17]);
         failures.incrementAndGet();
         return bi;
      }
      // An invalid entry counts as a failure but is returned, so the caller keeps reading.
      if (!bi.isValid()) {
         heap.report(new Messages(
               heaps[11], bi.toString()));
         failures.incrementAndGet();
         return bi;
      }
      // When a type selection exists, entries of other types are reported and returned without
      // being counted as processed or failed.
      if (AppContext2.selectedTypes != null && !AppContext2.selectedTypes.contains(bi.getType())) {
         heap.report(new Messages(
               heaps[38],
               Integer.valueOf(bi.getType()), bi));
         return bi;
      }
      if (timings != null) {
         timings[0] += System.nanoTime() - startTime;
      }
      startTime = System.nanoTime();
      if (errorInfo != null) {
         bi.setErrorInfo(errorInfo);
      }
      if (timings != null) {
         timings[1] += System.nanoTime() - startTime;
      }
      startTime = System.nanoTime();
      RefactorOptions nodeOptions;
      DrawableNode node;
      // With options given, the entry goes to their drawable and no page lookup or attribute
      // setting happens.
      if (refactorOptions != null) {
         nodeOptions = refactorOptions;
         node = nodeOptions.getDrawable();
      }
      else {
         // An unknown page id falls back to the root. If the root carries the name-match key that
         // load stores and has children, the fallback is the root's first child instead.
         TreeNode parentNode = pageIndexMap.get((int) bi.getPageId());
         if (parentNode == null) {
            parentNode = rootNode;
            PropertyMap rootProps = rootNode.getProperties();
            if (rootProps != null && rootProps.containsKey(heaps[29]) &&
                  rootNode.hasChildren()) {
               parentNode = rootNode.getChild(0);
            }
         }

         if (timings != null) {
            timings[2] += System.nanoTime() - startTime;
         }

         startTime = System.nanoTime();

         // The first value stored under the tree node is its drawable and the second its options,
         // as put by attachPage.
         node = (DrawableNode) pageMap.get(parentNode);
         nodeOptions = (RefactorOptions) pageMap.getSecond(parentNode);

         if (timings != null) {
            timings[3] += System.nanoTime() - startTime;
         }

         startTime = System.nanoTime();

         String ver = parentNode.getProperties().getString(heaps[35], "");
         String baseVer = parentNode.getProperties().getString(heaps[10], "");
         if (!StringUtil.isEmpty(ver)) {
            // The page version is joined directly to the entry label with an empty separator. For
            // example, version "2" and label "x" give "2x".
            bi.setAttribute(heaps[44], ver + "" +
                  bi.getLabel(), false);
         }
         if (!StringUtil.isEmpty(baseVer)) {
            bi.setAttribute(heaps[12], baseVer, false);
         }
      }
      if (timings != null) {
         timings[4] += System.nanoTime() - startTime;
      }
      startTime = System.nanoTime();
      // The size is narrowed to int for the indexer.
      int size = (int) bi.getSize();
      // An entry counts as processed before it is stored, so the count also includes entries whose
      // indexing or adding then throws.
      processed.incrementAndGet();
      // Entries go to the project's indexer only in incremental mode with an indexer present.
      // Otherwise they are added directly to the target drawable.
      if (incremental && options != null && options.getIndexer() != null) {
         options.getIndexer().index(bi, nodeOptions, layout, targetPageOnly, size, workDir, zipEntryGroups);
      }
      else {
         node.addEntry(bi);
      }
      bi.finish();
      if (timings != null) {
         timings[5] += System.nanoTime() - startTime;
      }

      if (typeCounts != null) {
         // Increments the per-type count, starting from 0 for a new type.
         typeCounts.put(Integer.valueOf(bi.getType()), Integer.valueOf(typeCounts.getInt(Integer.valueOf(bi.getType()), 0) + 1));
      }

      // Logs progress whenever the processed count is a multiple of 10,000, for example at 10000
      // and 20000.
      if (processed.get() % (10 * 1000) == 0) {
         Logger logger = AppLog.LOGGER;
         int count = processed.get();
         logger.debug(heaps[4] + count);
      }

      return bi;
   }

   /**
    * Does nothing. Loading from a stream goes through load instead.
    */
   @Override
   public void read(InputStreamReader reader) throws Exception {
   }


   /**
    * Attaches the given tree node and its children below the given parent node.
    *
    * @param node The parent DrawableNode.
    * @param current The tree node to attach.
    * @return The attached DrawableNode, or null if the tree node or the options are missing.
    */
   public static DrawableNode attachPage(DrawableNode node, TreeNode current, AppContext2 context, RefactorOptions options, Color color, boolean override, boolean exclusive, @NotNull MessageView heap, PropertyMap eNodePageMap) {
      // A missing tree node or missing options attaches nothing and returns null. The recursive
      // calls below get the same check for each child.
      if (current == null || options == null) {
         return null;
      }
      // A node flagged with this key that is also a container is skipped, and only its first child
      // is attached in its place. Its other children are not attached.
      boolean isRegular = current.getProperties().getBoolean(heaps[6], false);
      boolean container = current.isContainer();
      if (isRegular && container) {
         return PageLoader.attachPage(node, (TreeNode) current.getChildren().get(0), context, options, color, override, exclusive, heap, eNodePageMap);
      }
      else {
         // For a top-level container, the first child's entity properties get a path built from
         // their stored name (if any) followed by a table suffix.
         if (container && current.getParent() == null) {
            TreeNode subNode = (TreeNode) current.getChildren().get(0);
            PropertyMap refactorValues = subNode.getProperties();
            PropertyMap entityProps
                  = (PropertyMap) refactorValues.get(heaps[49]);
            String name = null;
            if (entityProps != null) {
               name = (String) entityProps.get(heaps[40]);
            }
            MetaInfo entityPath = new MetaInfo();
            if (name != null) {
               entityPath.setValue(name);
            }
            entityPath.append(heaps[19]);
            if (entityProps != null) {
               entityProps.put(heaps[14], entityPath.getValue());
            }
         }
         // The header map that load stored under this key becomes the values for the node's
         // options.
         PropertyMap refactorValues = (PropertyMap) current.getProperties().get(heaps[42]);
         RefactorOptions refactorOptions = RefactorOptions.create(node, refactorValues, context, current.getName(), current.getKey(), color, options, override, exclusive);
         DrawableNode attnPoint = refactorOptions.getDrawable();
         // Records both the drawable and its options under the tree node for processEntry to look
         // up.
         eNodePageMap.put(current, attnPoint, refactorOptions);
         if (current.getChildren() != null) {
            for (Object child : current.getChildren()) {
               // Children get a null drawable and this node's options, so their placement comes
               // only through the options chain.
               PageLoader.attachPage(null, (TreeNode) child, context, refactorOptions, color, override, exclusive, heap, eNodePageMap);
            }
         }
         // Returns the drawable of the node passed in. Its children's drawables are reachable only
         // through pageMap.
         return attnPoint;
      }
   }

   /**
    * Groups the entries of the given zip file by the name of the folder that follows the
    * marker folder in their paths.
    *
    * @param heapFile The zip file from which to read the entries.
    * @return A Map from those folder names to the entries, each with its path relative to that folder,
    * or null if there is no file or no matching entry.
    */
   @SneakyThrows
   public static Map<String, List<ZipEntryRef>> groupZipEntries(@NotNull File heapFile) {
      // A null file or a zip that cannot be opened yields null.
      if (heapFile == null) {
         return null;
      }
      Map<String, List<ZipEntryRef>> patternsMap = null;
      ZipFile inputFile = AppPaths.openZipFile(heapFile);
      if (inputFile == null) {
         return null;
      }
      Enumeration entries = inputFile.entries();
      while (entries.hasMoreElements()) {
         ZipEntry entry = (ZipEntry) entries.nextElement();
         Path path = Paths.get(entry.getName());
         String targetChildName = null;
         int startIndex = -1;
         // The first path element equal to the marker decides the group. The next element is the
         // group name, and the relative path starts two elements later. For example,
         // "a/M/g/x/y.txt" with marker M gives group "g" and path "x/y.txt".
         for (int i = 0; i < path.getNameCount(); i++) {
            String elementName = path.getName(i).toString();
            if (elementName.equals(heaps[18])) {
               if (i < path.getNameCount() - 1) {
                  targetChildName = path.getName(i + 1).toString();
               }
               startIndex = i + 2;
               break;
            }
         }
         // Entries that end at the child folder itself have no relative path
         if (startIndex == -1 || targetChildName == null || startIndex >= path.getNameCount()) {
            continue;
         }
         Path subpath = path.subpath(startIndex, path.getNameCount());
         // The map is created only on the first match, so a zip with no matching entries returns
         // null rather than an empty map.
         List<ZipEntryRef> List = patternsMap != null ? patternsMap.get(targetChildName) : null;
         if (List == null) {
            if (patternsMap == null) {
               patternsMap = new HashMap<>();
            }
            List = new ArrayList<>();
            patternsMap.put(targetChildName, List);
         }
         ZipEntryRef entryRef = new ZipEntryRef(entry, subpath);
         List.add(entryRef);
      }
      // A failure to close is logged, and the grouped entries are still returned.
      try {
         inputFile.close();
      }
      catch (IOException e) {
         AppLog.LOGGER.error(heaps[34]);
         AppLog.LOGGER.error(AppLog.stackTraceOf(e));
      }
      return patternsMap;
   }

   public static void setFlowState(int state) {
      flowState = state;
   }

   public static int getFlowState() {
      return flowState;
   }

   /**
    * Returns 25 while the shared state is still 0, otherwise 0.
    */
   public static int initialFlowValue() {
      if (getFlowState() == 0) {
         return 25;
      }
      return 0;
   }
}
