package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class ImportTask2 extends BaseCommand {

  private static final String cachedText;
  private BiConsumer<Long, Long> progressListener = ProgressCallbacks.DEFAULT_LISTENER;
  private long processedCount;
  private long totalCount;
  private static final String[] strings;

  // decodes the string table: chunks of the first block with key 69, then chunks of the second block with key 92
  static {
    String[] table = new String[31];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u001f';
    int pos = -1;
    int key = 69;
    boolean secondPart = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 68;
            break;
          case 1:
            mask = 89;
            break;
          case 2:
            mask = 50;
            break;
          case 3:
            mask = 103;
            break;
          case 4:
            mask = 9;
            break;
          case 5:
            mask = 61;
            break;
          default:
            mask = 123;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
      } else if (!secondPart) {
        data = "";
        dataLength = "".length();
        chunkLength = '\u0003';
        pos = -1;
        key = 92;
        secondPart = true;
      } else {
        break;
      }
    }
    strings = table;
    cachedText = strings[13];
  }


  public ImportTask2(ImportContext ctx) {
    super(ctx);
  }

  @Override
  public void setConfig(ColorPalette config) {
    super.colorPalette = config;
  }

  public static FolderItem runImport(ImportContext ctx) {
    ImportTask2 task = new ImportTask2(ctx);
    FolderItem folder = task.execute();
    ctx.setCounts(task.getNodeCount(), task.getElementCount());
    return folder;
  }


  @Override
  public FolderItem execute() {
    String pullUpValue = Settings.get(SettingKey.PULL_UP_ONLY_CHILD.name());
    Project.pullUpOnlyChild = strings[9].equals(pullUpValue);
    Project project = loadProject();
    if (project == null) {
      return null;
    }
    ProjectNode root = project.getRoot();
    if (root == null) {
      return null;
    }
    if (expandRoot) {
      root.setExpanded(true);
    }
    if (Project.mergeCommonPrefix) {
      Log2.logger.debug(strings[24]);
      if (root.getChildren() != null) {
        boolean hasSinglePrefix = true;
        String sharedPrefix = null;
        for (ProjectNode child : root.getChildren()) {
          if (!child.getName().contains("")) {
            hasSinglePrefix = false;
            break;
          }
          String prefix = child.getName().substring(0, child.getName()
                                                      .lastIndexOf(""));
          if (sharedPrefix == null) {
            sharedPrefix = prefix;
          } else if (!sharedPrefix.equalsIgnoreCase(prefix)) {
            hasSinglePrefix = false;
            break;
          }
        }
        if (hasSinglePrefix && sharedPrefix != null) {
          root.setName(sharedPrefix);
          for (ProjectNode child : root.getChildren()) {
            child.setName(child.getName()
                        .substring(sharedPrefix.length() + 1));
          }
        }
      }
    }
    ImportContext ctx = getContext();
    boolean ignoreIds = ctx.isIgnoreIds();
    boolean ignoreNames = ctx.isIgnoreNames();
    boolean ignoreAttrs = ctx.isIgnoreAttrs();
    Project2 folderAttrsProject = ctx.getFolderAttrsProject();
    FolderItem folder = createFolder(getContext().getRegistry(),
                             root, folderAttrsProject, ctx.getParentItem(), ignoreIds, ignoreNames,
                                                                           getProgressReporter(),
                                                                                        project.importOptions, ignoreAttrs, ctx.getImportMode
                                                                                                                    ());
    if (ctx.getOptions()
        .isDisableEmptyItems()) {
      folder.forEachItem(tmpFolder -> {
        if (!tmpFolder.hasContent()) {
          tmpFolder.setEnabled(false);
        }
      });
    }
    Renderer renderer =
        new Renderer(folder, getSource(), BaseNodeHandler.RVM, ignoreIds, ignoreNames,
                                                                      true, ctx.isOverwrite(),
                                                                                 ctx.isStrict(),
                                                                                       folderAttrsProject, null, ctx
                                                                                                                     .getTargetLayer(),
                                                                                                                           ignoreAttrs, null, true, null,
                                                                                                                                                         null,
                        ctx
                            .getCompletionHandler());
    renderer.render();
    return folder;
  }

  public Project loadProject() {

    Project project = readProject();
    if (project == null) {
      return null;
    }
    // assert that we parsed it correctly and can use it
    ProjectNode projectNode = project.getRoot();
    if (projectNode == null ||
        CollectionUtils.isEmpty(projectNode.getChildren())) {
      return null;
    }
    ProjectNode rootLevelNode = projectNode;
    if (projectNode.getChildren()
        .size() <= 1) {
      rootLevelNode = projectNode.getChildren()
          .get(0);
    }
    File backupFile = getBackupFile();
    if (backupFile.exists()) {   // use backup data to extend system tree
      report(MessageLevel.INFO.getTag(),
        Messages.format(strings[28], new Object[0]) + backupFile.toString());
      if (Installer.getInstance()
              .getBackupDir() != null) {
        report(MessageLevel.INFO.getTag(), Messages.format(strings[23], new Object[0]) + Installer.getInstance()
                                                                                                     .getBackupDir());
      } else {
        report(MessageLevel.INFO.getTag(), Messages.format(strings[27], new Object[0]));
      }
      File srcFile = getContext()
          .getFile();
      getContext()
          .setFile(backupFile);
      ProjectReader systemTreeReader = new ProjectReader(getContext());
      TreeReadResult fork = systemTreeReader.read();
      if (fork.getSystemTree() == null) {
        report(MessageLevel.INFO.getTag(), Messages.format(strings[10], new Object[0]));
        return project;
      }
      SystemTreeNode systemTree = fork.getSystemTree();
      String projectRootName = rootLevelNode.getName();
      ProjectNode nodeInSysTree = findFirst(systemTree, node -> node != null && projectRootName.equals(node.getName()));
      if (nodeInSysTree == null) {
        report(MessageLevel.INFO.getTag(),
          Messages.format(strings[22], projectRootName));
      } else {
        mergeNode(rootLevelNode, fixRootName(projectRootName, nodeInSysTree));
      }
      getContext()
          .setFile(srcFile);
    } else {
      report(MessageLevel.INFO.getTag(), Messages.format(strings[0], new Object[0]));
    }
    awaitLoad(project);
    return project;
  }

  /**
   * If the first child of the node carries the placeholder name, renames it to the root name and uses it instead
   *
   * @param rootName new name to use
   * @param node     source node
   * @return node with new name
   */
  private ProjectNode fixRootName(@NonNull String rootName, @NonNull ProjectNode node) {
    ProjectNode next = node.getChild(0);

    if (next != null) {
      if (strings[15]
              .equals(next.getName())) {
        report(MessageLevel.WARN.getTag(),
          Messages.format(strings[16], new Object[0]));
        next.setName(rootName);
        return next;
      }
    }
    return node;
  }

  /**
   * breadth-first search for the first node accepted by the filter
   */
  @Nullable
  public static ProjectNode findFirst(ProjectNode root, Predicate<ProjectNode> filter) {
    Deque<ProjectNode> nodesToVisit = new ArrayDeque<>();
    nodesToVisit.add(root);
    do {
      ProjectNode currentNode = nodesToVisit.pollFirst();
      if (filter.test(currentNode)) {
        return currentNode;
      }
      for (ProjectNode next : currentNode.getChildren()) {
        nodesToVisit.addLast(next);
      }
    } while (!nodesToVisit.isEmpty());
    return null;
  }


  /**
   * @return Project instance with Tree of imported project, or null if the import failed
   */
  public Project readProject() {
    ImportContext ctx = getContext();
    prepare(ctx);
    AppContext2 appContext =
        App2.lookup(ctx.getFolderAttrsProject(),
               AppContext2.class);
    Project project =
        new Project(
                       getContext()
                           .getRegistry(),
                                appContext,
                                             ctx.isStrict(),
                                                      true,
                                                           true,
                                                                 getProgressReporter());
    if (colorPalette != null) {
      project.setColorPalette(colorPalette);
    }
    project.registry =
        AppRegistry.DEFAULT;
    project.setNodeFilter(ctx.getNodeFilter());
    project.setProgressListener(progressListener);
    try {
      project.importFrom(getSource());
    } catch (Exception e) {
      Log2.logger.error(strings[26] + getSource());
      Log2.logger.error(Log2.stackTrace(e));
      return null;
    }
    return project;
  }

  private boolean awaitLoad(Project project) {
    ExecutorService service = Executors.newSingleThreadExecutor();
    Future<Boolean> res = project.loadAsync(project.getRoot(), service);
    copyState(project);
    try {

      return res.get(10, TimeUnit.DAYS);
    } catch (InterruptedException e) {
      Log2.logger.error(Log2.stackTrace(e));
      report(MessageLevel.ERROR.getTag(), strings[8]);
      Thread.currentThread()
            .interrupt();
    } catch (ExecutionException |
        TimeoutException e) {
      Log2.logger.error(strings[18] + getContext().getFile()
          .getPath());
      Log2.logger.error(Log2.stackTrace(e));
      report(MessageLevel.ERROR.getTag(), strings[21]);
    }
    return false;
  }

  private void copyState(Project project) {
    this.nodeCount = project.getNodeCount();
    this.elementCount = project.getElementCount();
    onCountsChanged();
  }

  public static List<ProjectNode> childrenOf(ProjectNode node) {
    return CollectionUtils.isEmpty(node.getChildren()) ? new ArrayList<>() : new ArrayList<>(
        node.getChildren());
  }

  /**
   * updates values of targetNode from incommingNode if their names match
   *
   * @param targetNode     #1 node to update if match
   * @param incommingNode #2 node to get data from
   * @return false if the names differ
   */
  public boolean mergeNode(@NonNull ProjectNode targetNode,
                           @NonNull ProjectNode incommingNode) {
    if (!targetNode.getName()
            .equals(incommingNode.getName())) {
      return false;
    }
    Log2.logger.debug(strings[6] + targetNode.getPath() + strings[25] + incommingNode.getPath());
    if (!targetNode.getProperties()
            .isEmpty()) {
      Log2.logger.debug(strings[7] + targetNode.getPath());
    }
    targetNode.setProperties(incommingNode.getProperties());
    if (targetNode.getChildren() == null ||
        incommingNode.getChildren() == null) {
      return true;
    }
    int incomingNodesCount = incommingNode.getChildren() == null ? 0 : incommingNode.getChildren()
                                                                 .size();
    int targetNodesCount = targetNode.getChildren() == null ? 0 : targetNode.getChildren()
                                                            .size();
    int toCheckIncomingCount = incomingNodesCount;
    int toCheckTargetCount = targetNodesCount;
    // each target child is merged with the first incoming child of the same name
    for (int i = 0; i < targetNodesCount; i++) {
      for (int j = 0; j < incomingNodesCount; j++) {
        if (mergeNode(targetNode.getChildren()
                          .get(i),
                             incommingNode.getChildren()
                                 .get(j))) {
          toCheckTargetCount--;
          toCheckIncomingCount--;
          break;
        }
      }
    }
    if (toCheckIncomingCount > 0 && !CollectionUtils.isEmpty(targetNode.getReferences())) {
      List<NodeReference> remainedInTarget = new ArrayList<>(targetNode.getReferences());
      int targetCountToResolve = targetNode.getReferences() == null ? 0 : targetNode
                                                                  .getReferences()
                                                                  .size();
      for (int i = 0; i < remainedInTarget.size(); i++) {
        for (int j = 0; j < incommingNode.getChildren()
                                .size(); j++) {
          if (remainedInTarget.get(i)
                  .getName()
                  .equals(incommingNode.getChildren()
                                  .get(j)
                                  .getName())) {
            Log2.logger.debug(
                  strings[30] + targetNode.getPath() + "" + remainedInTarget.get(i)
                                                                                                                      .getName()
                      + strings[11] +
                          incommingNode.getChildren()
                              .get(j).getPath());
            targetCountToResolve--;
            toCheckIncomingCount--;
            break;
          }
        }
      }
      if (targetCountToResolve > 0) {
        report(MessageLevel.ERROR.getTag(),
          strings[17] + targetNode.getPath() + strings[5] + remainedInTarget.size() + strings[1]);
      }
    }
    if (toCheckTargetCount > 0) {
      report(MessageLevel.ERROR.getTag(),
        strings[12] + targetNode.getPath() + strings[14] + toCheckTargetCount + strings[3]);
    }
    if (toCheckIncomingCount > 0) {
      report(MessageLevel.ERROR.getTag(),
        strings[12] + incommingNode.getPath() + strings[14] + toCheckIncomingCount + strings[19]);
    }
    if (Platform2.isVerbose() && (incomingNodesCount > 0 || targetNodesCount > 0)) {
      if (toCheckIncomingCount + toCheckTargetCount == 0) {
        report(strings[2],
          strings[4] + targetNode.getPath() + strings[29] + incomingNodesCount + "" + targetNodesCount + strings[20]);
      }
    }
    return true;
  }

  private File getBackupFile() {
    File srcFile =
        getContext()
            .getFile();
    return new File(srcFile.getParentFile(),
                       FilenameUtils.getBaseName(srcFile.getName()) + ReportExporter.fileSpecAt.getExtension());
  }
}
