package unnamed;

import annot.NotNull;
import annot.Nullable;
import lombok.SneakyThrows;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class ImportJob extends BaseImportTask {
   private static final String tag;
   private static final String[] messages;

   // Decodes the message table.
   static {
      String[] decoded = new String[31];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char segmentLength = '&';
      int pos = -1;
      int key = 33;
      boolean lastBlock = false;
      int[] mask = {125, 102, 103, 114, 127, 90, 82};
      while(true) {
         pos++;
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
         } while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += segmentLength;
         if(pos < dataLength) {
            segmentLength = data.charAt(pos);
            continue;
         }
         if(lastBlock) {
            break;
         }
         data = "";
         dataLength = "".length();
         segmentLength = '\u0002';
         pos = -1;
         key = 8;
         lastBlock = true;
      }
      messages = decoded;
      tag = messages[9];
   }

   @Override
   public void setListener(ExportListener listener) {
      this.listener = listener;
   }

   private BiConsumer<Long, Long> progressListener = BaseImporter.NO_PROGRESS;

   private long lastModified;
   private long lastSize;

   public ImportJob(CacheSession session) {
      super(session);
   }

   public static Document3 execute(CacheSession session) {
      ImportJob job = new ImportJob(session);
      Document3 document = job.createNode();
      session.setCounts(job.getPageCount(),job.getFailCount());
      return document;
   }

   @Override
   public Document3 createNode() {
      int q = FlagUtil.getFlags();
      boolean preserveLinks;
      String mode;
      FlagUtil.pullUpOnlyChild = messages[27].equals((mode = RuleParser.decodeName(SettingKey.PULL_UP_ONLY_CHILD.name())));
      FlagUtil loader = loadTree();
      if(loader==null)
         return null;
      TreeItem id = loader.getRoot();
      if(id==null)
         return null;
      if(cancelled)
         id.setSelected(true);
      if(FlagUtil.verbose) {
         Log.logger.debug(messages[8]);
         // node shortening logic
         if(id.getChildren() != null) {
            boolean shorten = true;
            boolean valid;
            String prefix = null;
            for(TreeItem child : id.getChildren()) {
               if(!child.getName().contains("")) {
                  shorten = false;
                  if(q == 0)
                     break;
               }
               String k = child.getName().substring(0,child.getName().lastIndexOf(""));
               if(prefix == null) {
                  prefix = k;
                  if(q == 0)
                     continue;
               }
               valid = prefix.equalsIgnoreCase(k);
               if(!valid) {
                  shorten = false;
                  if(q == 0)
                     break;
               }
            }
            if(shorten && prefix!=null) {
               // remove the prefix from all the children
               id.setName(prefix);
               Iterator<TreeItem> itr = id.getChildren().iterator();
               // a non-zero flag skips the first hasNext check
               boolean skipCheck = q != 0;
               while(skipCheck || itr.hasNext()) {
                  TreeItem child = itr.next();
                  child.setName(child.getName().substring(prefix.length()+1));
                  skipCheck = false;
               }
            }
         }


      }
      CacheSession cacheSession = this.getSession();
      boolean includeHidden = cacheSession.isIncludeHidden();
      boolean includeViews = cacheSession.isIncludeViews();
      preserveLinks = cacheSession.isPreserveLinks();
      ImportOptions importOptions = cacheSession.getOptions();
      Document3 document = buildReport(this.getSession().getContext(), id, importOptions, cacheSession.getFilter(), includeHidden, includeViews, this.getStore(), loader.metadata, preserveLinks, cacheSession.getEncoding());
      CacheOptions options = cacheSession.getCacheOptions();
      if(options.isCleanAfterImport()) {
         document.forEach((Consumer<Document3>) (bNode)-> {
            if(!bNode.isNew())
               bNode.setDirty(false);
         });
      }
      new ModelWriter(document,this.getCacheFile(), FileChecker.RVM,includeHidden,includeViews, true, cacheSession.isOverwrite(), cacheSession.isReadOnly(), importOptions, null, cacheSession.getComment(), preserveLinks, null, true, null, null, cacheSession.getCallback()).write();
      return document;
   }

   public FlagUtil loadTree() {
      int q = FlagUtil.getFlags();
      FlagUtil loader = this.createSession();
      if(loader == null)
         return null;
      TreeItem id = loader.getRoot();
      if(id==null || CollectionUtils.isEmpty(id.getChildren()))
         return null;
      TreeItem target = id.getChildren().size()>1 ? id : id.getChildren().get(0);
      File file = this.getBackupFile();
      if(!file.exists()) {
         this.log(MessageLevel.INFO.getValue(), Messages.get(messages[16]));
      } else {
         this.log(MessageLevel.INFO.getValue(), Messages.get(messages[12]) + file.toString());
         if(ItemRegistry.getInstance().getCurrent() != null) {
            this.log(MessageLevel.INFO.getValue(), Messages.get(messages[11]) + ItemRegistry.getInstance().getCurrent());
            if(q != 0)
               this.log(MessageLevel.INFO.getValue(), Messages.get(messages[15]));
         } else {
            this.log(MessageLevel.INFO.getValue(), Messages.get(messages[15]));
         }

         File previousFile = this.getSession().getFile();
         this.getSession().setFile(file);
         TreeLoader treeLoader = new TreeLoader(this.getSession());
         LoadResult result = treeLoader.load();
         if(result.getRoot() == null) {
            this.log(MessageLevel.INFO.getValue(), Messages.get(messages[24]));
            this.getSession().setFile(previousFile);
            this.runWithTimeout(loader);
            return loader;
         }
         RootItem root = result.getRoot();
         String name = target.getName();
         TreeItem match = findMatching(root, (node) -> node!=null && name.equals(node.getName()));
         if(match == null) {
            this.log(MessageLevel.INFO.getValue(), Messages.get(messages[2], name));
            if(q != 0)
               this.mergeNodes(target, this.renameRoot(name, match));

         } else {
            this.mergeNodes(target, this.renameRoot(name, match));
         }

         this.getSession().setFile(previousFile);
         if(q != 0)
            this.log(MessageLevel.INFO.getValue(), Messages.get(messages[16]));
      }

      this.runWithTimeout(loader);
      return loader;
   }

   private TreeItem renameRoot(@NotNull String name, @NotNull TreeItem id) {
      TreeItem firstChild = id.getChild(0);
      if(firstChild != null && messages[29].equals(firstChild.getName())) {
         this.log(MessageLevel.WARN.getValue(), Messages.get(messages[22]));
         firstChild.setName(name);
         id = firstChild;
      }

      return id;
   }

   @Nullable
   public static TreeItem findMatching(TreeItem id, Predicate<TreeItem> pred) {
      int q = FlagUtil.getFlags();
      Deque<TreeItem> itemDeque = new ArrayDeque<>();
      itemDeque.add(id);
      // a non-zero flag skips the first emptiness and hasNext checks
      boolean checkEmpty = q == 0;
      while(true) {
         if(checkEmpty && itemDeque.isEmpty()) {
            return null;
         }
         checkEmpty = true;
         id = itemDeque.pollFirst();
         if(pred.test(id)) {
            return id;
         }
         Iterator<TreeItem> children = id.getChildren().iterator();
         for(boolean checkNext = q == 0; !checkNext || children.hasNext(); checkNext = true) {
            itemDeque.addLast(children.next());
         }
      }
   }

   @SneakyThrows
   public FlagUtil createSession() {
      CacheSession cacheSession = this.getSession();
      this.bindProgress(cacheSession);
      CacheStats stats = AppContext3.convert(cacheSession.getOptions(), CacheStats.class);
      FlagUtil loader = new FlagUtil(this.getSession().getContext(), stats, cacheSession.isReadOnly(), true, true, this.getStore());

      try {
         if(listener != null) {
            loader.setListener(listener);
         }
      } catch (Exception e) {
         throw wrapError(e);
      }

      loader.context = AppContext.current();
      loader.setLoadSettings(cacheSession.getSettings());
      loader.setProgressListener(this.progressListener);

      try {
         loader.loadFile(this.getCacheFile());
      } catch (Exception e) {
         Log.logger.error(messages[20] + this.getCacheFile());
         Log.logger.error(Log.getStackTrace(e));
         return null;
      }

      return loader;
   }

   private boolean runWithTimeout(FlagUtil loader) {
      ExecutorService executorService = Executors.newSingleThreadExecutor();
      Future future = loader.start(loader.getRoot(), executorService);
      this.copyState(loader);

      try {
         return (Boolean)future.get(10L, TimeUnit.DAYS);
      } catch (InterruptedException e) {
         Log.logger.error(Log.getStackTrace(e));
         this.log(MessageLevel.ERROR.getValue(), messages[18]);
         Thread.currentThread().interrupt();
      } catch (ExecutionException | TimeoutException e) {
         Log.logger.error(messages[10] + this.session.getFile().getPath());
         Log.logger.error(Log.getStackTrace(e));
         this.log(MessageLevel.ERROR.getValue(), messages[0]);
      }

      return false;
   }

   private void copyState(FlagUtil loader) {
      this.pageCount = loader.getPageCount();
      this.failCount = loader.getFailCount();
      this.logStats();
   }

   public static List<TreeItem> childrenOf(TreeItem id) {
      int q = FlagUtil.getMask();
      List<TreeItem> list;
      if(CollectionUtils.isEmpty(id.getChildren())) {
         list = new ArrayList<>();
         if(q != 0) {
            return list;
         }
      }
      list = new ArrayList<>(id.getChildren());
      return list;
   }

   public boolean mergeNodes(@NotNull TreeItem id, @NotNull TreeItem other) {
      int q = FlagUtil.getFlags();
      if(!id.getName().equals(other.getName())) {
         return false;
      } else {
         Log.logger.debug(messages[5] + id.getLabel() + messages[30] + other.getLabel());
         if(!id.getAttributes().isEmpty()) {
            Log.logger.debug(messages[21] + id.getLabel());
         }

         id.setAttributes(other.getAttributes());
         if(id.getChildren() == null || other.getChildren() == null) {
            return true;
         }

         int n = other.getChildren() == null?0:other.getChildren().size();
         int m = id.getChildren() == null?0:id.getChildren().size();
         int unmatchedChildren = n;
         int unmatchedThis = m;

         // a non-zero flag runs the first pass of each loop without its bounds check
         for(int u = 0; (q != 0 && u == 0) || u < m; ++u) {
            for(int w = 0; (q != 0 && w == 0) || w < n; ++w) {
               if(this.mergeNodes(id.getChildren().get(u), other.getChildren().get(w)) || q != 0) {
                  --unmatchedChildren;
                  --unmatchedThis;
                  if(q == 0) {
                     break;
                  }
               }
            }
         }

         if(unmatchedChildren > 0 && !CollectionUtils.isEmpty(id.getViews())) {
            ArrayList<BaseView> views = new ArrayList<>(id.getViews());
            int viewCount = id.getViews() == null?0:id.getViews().size();

            for(int v = 0; (q != 0 && v == 0) || v < views.size(); ++v) {
               for(int ci = 0; (q != 0 && ci == 0) || ci < other.getChildren().size(); ++ci) {
                  if(views.get(v).getName().equals(other.getChildren().get(ci).getName())) {
                     Log.logger.debug(messages[25] + id.getLabel() + "" + views.get(v).getName() + messages[17] + other.getChildren().get(ci).getLabel());
                     --viewCount;
                     --unmatchedChildren;
                     if(q == 0) {
                        break;
                     }
                  }
               }
            }

            if(viewCount > 0) {
               this.log(MessageLevel.ERROR.getValue(), messages[14] + id.getLabel() + messages[28] + views.size() + messages[4]);
            }
         }

         if(unmatchedThis > 0) {
            this.log(MessageLevel.ERROR.getValue(), messages[26] + id.getLabel() + messages[3] + unmatchedThis + messages[13]);
         }

         if(unmatchedChildren > 0) {
            this.log(MessageLevel.ERROR.getValue(), messages[26] + other.getLabel() + messages[3] + unmatchedChildren + messages[6]);
         }

         if(Diagnostics.isDebugEnabled() && (n > 0 || m > 0) && unmatchedChildren + unmatchedThis == 0) {
            this.log(messages[1], messages[19] + id.getLabel() + messages[23] + n + "" + m + messages[7]);
         }

         return true;
      }
   }

   private File getBackupFile() {
      File file = this.getSession().getFile();
      return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + FileType.UNIT_RATIO.getExtension());
   }

   private static Exception wrapError(Exception e) {
      return e;
   }
}
