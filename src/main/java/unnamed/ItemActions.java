/*
 * Static helpers for cache entries: they work out which change source an entry belongs to and
 * fetch the matching group properties, dispatch removal of an item group, run an export, and build
 * listeners that refresh the file table. stepOf feeds resolveProperties through propertiesOf.
 * runExport completes its future from the worker's finish callback, which calls updateSubscription
 * to copy the entry's path and timestamps onto the exported group. Lookup keys and log and message
 * texts are read by index from keyTable, which the static initializer fills once.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class ItemActions {
  public static final boolean ENABLED = true;

  /**
   * Looks up keyTable[9] and returns its value as text, using toString for non-String values;
   * returns null when the value is null.
   */
  public static String getPropertyText(CacheRecord properties) {
    Object value = properties.get(keyTable[9]);
    String name = null;
    if(value != null) {
      if(value instanceof String)
        name = (String)value;
      else
        name = value.toString();
    }
    return name;
  }

  /**
   * Never returns null: a null entry, or an entry without a folder, yields ChangeSource.NULL. A
   * Subscriptions folder is split by status, so entries without a status stay Subscriptions and
   * entries with one become ValidationProcess; every other source passes through unchanged.
   */
  @NonNull
  public static ChangeSource stepOf(@Nullable CacheEntry item) {
    if(item == null)
      return (ChangeSource.NULL);
    Folder2 group = item.getFolder();
    if(group == null)
      return (ChangeSource.NULL);
    ChangeSource step = group.getChangeSource();
    if(step == ChangeSource.Subscriptions) {
      step = item.getStatus() == null ?  ChangeSource.Subscriptions : ChangeSource.ValidationProcess;
    }
    return (step);
  }

  /**
   * Returns null when there is no context or the context has no groups; otherwise it takes the
   * task the groups hold for the step and returns that task's properties.
   */
  @Nullable
  public static CacheRecord resolveProperties(@NonNull ChangeSource step, @Nullable Converter processContext) {
    CacheRecord properties = null;
    if(processContext == null || processContext.getGroups() == null)
      return (properties);
    ItemActions2 actions = processContext.getGroups();
    ChangeTask group = actions.getGroup(step);
    properties = group.getProperties();
    return (properties);
  }

  /**
   * Chains stepOf with the entry's own context, so an entry without a folder is resolved with
   * ChangeSource.NULL.
   */
  @Nullable
  public static CacheRecord propertiesOf(@NonNull CacheEntry source) {
    ChangeSource step = stepOf(source);
    Converter processContext = source.getContext();
    return (resolveProperties(step, processContext));
  }

  /** Removes the ItemGroup associated with the given CacheEntry.
   *  @param source The CacheEntry for which the associated ItemGroup will be removed.
   *  @return <code>true</code> if the given ItemGroup has been found and its removal has been dispatched;
   *  <code>false</code> otherwise. */
  static boolean removeItemGroup(CacheEntry source, @NonNull Path filePath, boolean listMissing) {
    // Stays false on every early return and becomes true only after the delete action has been
    // dispatched.
    boolean success = false;
    if(source == null)
      return (success);

    EntryStatus status = source != null ? source.getStatus() : null;
    ItemActions2 actions = source.getContext() != null ? source.getContext().getGroups() : null;
    if (actions == null)
      return (success);
    // The group is picked by status alone: a null status selects Subscriptions, any other selects
    // ValidationProcess. The folder is not consulted here.
    ChangeTask group = actions.getGroup(status == null ? ChangeSource.Subscriptions :
        ChangeSource.ValidationProcess);
    if(group == null)
      return (success);
    ChangeTask targetGroup = ChangeTask.findByPath(group, filePath);
    CacheRecord groupProperties = targetGroup == null ? null : targetGroup.getProperties();
    // Dispatch needs both found properties and a dispatcher. The argument carries the group
    // properties under keyTable[12], true under keyTable[10] and listMissing under keyTable[5].
    if(groupProperties != null && Workspace.getDispatcher() != null) {
      PropertyMap argument = new PropertyMap();
      argument.put(keyTable[12], groupProperties);
      argument.put(keyTable[10], Boolean.valueOf(true));
      argument.put(keyTable[5], Boolean.valueOf(listMissing));
      Workspace.getDispatcher().dispatch(ActionType.DELETE_ITEM_GROUP, argument);
      success = true;
      Log.logger.error(keyTable[2]);
    }
    return (success);
  }

  static CompletableFuture<Boolean> runExport(CacheRecord exporterProperties, CacheEntry source, Workspace workspace) {
    // Pending dispatches are flushed before the export reads any state.
    Workspace.getDispatcher().flush();

    boolean restoreTestMode = false;
    Controller3 controller = workspace.getController();

    Category progressCategory = controller.addProgress(Messages.get(keyTable[8]), Integer.valueOf(0));
    Category progressItem = progressCategory;
    // The progress item starts at 0 and is shown later on the Swing event thread, so this method
    // need not run on that thread.
    SwingUtilities.invokeLater(() -> controller.show(progressItem));

    boolean knownTestMode = FileTable.isTestMode();
    // The export runs on the entry's file with fixed options: overwrite on, append, recursion, dry
    // run and async off, and silent and non-interactive. The given exporter properties are passed
    // through.
    RunOptions ctx = new RunOptions(workspace, source.getPath().toFile());
    ctx.setRestore(restoreTestMode);
    ctx.setVerbose(false);
    ctx.setOutputs(false, false, false);
    ctx.setDryRun(false);
    ctx.setOverwrite(true);
    ctx.setAppend(false);
    ctx.setRecursive(false);
    ctx.setSilent(true);
    ctx.setProperties(exporterProperties);
    ctx.setAsync(false);
    if(progressItem != null)
      ctx.setMonitor(progressItem);
    ctx.setInteractive(false);

    Log.logger.debug(keyTable[4]);

    ExportWorker worker = new ExportWorker(ctx);
    CompletableFuture<Boolean> result = new CompletableFuture<>();
    // Runs when the worker finishes. It sets progress to 100 and replaces the progress item with a
    // message whose action shows the workspace output. It then copies the entry's data onto the
    // result. The future holds true only if the worker produced a group.
    worker.whenFinished(() -> {
      Log.logger.debug(keyTable[11]);
      if(progressItem != null) {
        progressItem.setProgress(Float.valueOf(100));
      }
      Category messageCategory = controller.addMessage(
          Messages.get(keyTable[7]),
          Messages.get(keyTable[1]),
          Messages.get(keyTable[3]),
          (e2) -> {workspace.showOutput();});
      controller.replace(progressCategory, messageCategory);
      controller.show(messageCategory);
      ChangeTask group = worker.getResult();
      updateSubscription(source, group);
      result.complete(group != null);
    });
    worker.execute();
    // The test mode is read before the export starts. When an access token is present, it is set
    // to the opposite of that earlier value right after execute returns.
    if(AccessToken.current() != null) FileTable.setTestMode(!knownTestMode);
    return (result);
  }

  /**
   * Returns false only for a null group; otherwise it copies the data and marks the entry up to
   * date. The source path goes into the group stats under keyTable[0].
   */
  private static boolean updateSubscription(@NonNull CacheEntry source, @Nullable ChangeTask group) {
    // Copy the source entry's path and timestamps onto the group
    if(group == null)
      return (false);
    Stats processStats = group.getStats();
    processStats.put(keyTable[0], (Object) source.getPath().toString());
    Date lastRead = source.getLastRead(false);
    Date lastWrite = source.getLastWrite(false);
    group.setLastRead(lastRead);
    group.setLastWrite(lastWrite, false);
    group.setField(DateField.LAST_WRITE, Long.valueOf(lastWrite.getTime()), false);
    group.setField(DateField.ORIGIN, (Object) source.getOrigin(), false);
    group.setField(DateField.TIMESTAMP, Long.valueOf(group.getTimestamp().getTime()), true);
    group.setFlag(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);
    // Every task is reloaded after the fields and flags are set.
    group.forEachTask((Consumer<ChangeTask>) ChangeTask::reload);
    long sourceLastModified = group.getLastModified();
    // With exactly one child, the entry takes the child's last-modified time instead of the
    // group's. For example, with the group at 1000 and its single child at 900, the entry gets
    // 900; with two children it keeps 1000.
    if(group.getChildCount() == 1) {
      sourceLastModified = group.getChild(0).getLastModified();
    }
    source.setLastModified(sourceLastModified);
    boolean groupRegistered = ItemActions2.isRegistered(group);
    // For a registered group, a folder that differs from the entry's folder is logged under
    // keyTable[6].
    if(groupRegistered) {
      Folder2 storeFolder = group.getFolder();
      if(source.getFolder() != storeFolder) {
        Log.logger.error(keyTable[6]);
        group.setFolder(storeFolder);
      }
    }
    // Set last, after all group fields have been copied.
    source.setChange(EntryChange.UP_TO_DATE);
    return (true);
  }

  /**
   * Same listener with no follow-up action.
   */
  static ActionListener reloadAction(CacheEntry source, Workspace workspace) {
    return (reloadAction(source, workspace, null));
  }

  /**
   * The listener ignores its event. It refreshes the entry in the file table, then selects it,
   * then runs afterReload if one was given.
   */
  static ActionListener reloadAction(CacheEntry source, @NonNull Workspace workspace, Runnable afterReload) {
    return (e2) -> {
      workspace.getFileTable().refresh(source);
      workspace.getFileTable().select(source);
      if(afterReload != null)
        afterReload.run();
    };
  }

  /**
   * Holds 13 strings, assigned once in the static initializer; the methods above use them by index
   * as property keys, log texts and message keys.
   */
  private static final String[] keyTable;
  // Builds the key table from the encoded string data
  static {
    String[] table = new String[13];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = 16;
    int pos = -1;
    outer:
    while (true) {
      int key = 12;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
          int mask;
          switch (k % 7) {
            case 0:
              mask = 1;
              break;
            case 1:
              mask = 54;
              break;
            case 2:
              mask = 38;
              break;
            case 3:
              mask = 12;
              break;
            case 4:
              mask = 94;
              break;
            case 5:
              mask = 96;
              break;
            default:
              mask = 19;
              break;
          }
          chars[k] = (char)(chars[k] ^ (key ^ mask));
          k++;
        } while (k < chars.length);
        String decoded = new String(chars).intern();
        switch (stage) {
          case 0:
            table[count++] = decoded;
            if((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              break;
            }
            // The table is published only here, when the second stage has no data left.
            keyTable = table;
            break outer;
          default:
            table[count++] = decoded;
            if((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '<';
            pos = -1;
            break;
        }
        key = 95;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }
}
