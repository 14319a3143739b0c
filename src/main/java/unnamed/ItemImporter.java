package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class ItemImporter
{
    private static StatusDialog             progressDialog;

    private static IOException wrapException(
            final IOException exception)
    {
        return exception;
    }

    protected static void applyValidation(final DrawableNode target,
            final String newLabel,
            final ImportOptions parameters,
            final CoordinateConverter coords,
            final RefactorOptions refactor,
            final DrawableNode nodeToClone)
    {
        final boolean holdSelection = ImportModel.isSelectionHeld();

        final EntryOrigin mode = EntryOrigin.ValidationProcess;

        final DrawableNode validated = nodeToClone;
        if (validated == null)
            return;

        if (EntryOrigin.of(validated.getParent()) == mode)
            return;

        final OptionEdits edits = refactor.getEdits();
        final DrawableNode original = coords.getRecord()
                .getNode(mode);

        if (!validated.getLabel().equals(newLabel))
        {
            final RefactorOptions changes = edits.create(newLabel, 0,
                    original != null ? original.getCount() : 0L,
                    null);
            final DrawableNode updatedNode = changes.getNode();

            updatedNode.setAttribute(ms[4], (Object) parameters.getAttributeValue(),
                    true);
            updatedNode.getProperties()
                    .addAll(target.getProperties());

            edits.link(target.getTree(), changes, true);
            if (holdSelection)
                return;
        }

        if (original != null)
            edits.link(validated.getTree(),
                    original.getTree(), true);
    }

    /** Imports the item from the session's file, the window its parent. */
    public static ImportResult importItem(final Window parent, final DrawableNode item, final AppContext session,
            final AppContext3 context) {
        return openFile(parent, item, session, context);
    }

    @NonNull
    public static ImportResult openFile(
            final Window parent,
            final DrawableNode source,
            final PathResolver srcFile,
            final AppContext2 cx)
    {
        Path baseDir = srcFile.getDirectory();
        String fileSymloc = srcFile.getSymbolicLocation();
        String itemName = "";
        final String id = source.getOption(ValueKey.FILE_PATH.name());
        if (!CollectionUtils.isEmpty(id))
        {
            itemName = id;
            baseDir = Paths.get(id)
                    .getParent();
            itemName = FilenameUtils.getBaseName(itemName);
        }
        return runImport(parent, source, srcFile, itemName, baseDir, fileSymloc,
                "", "", null, false, null);
    }

    protected static void notifyValidation(
            final DrawableNode target,
            final String newLabel, @Nullable final ImportOptions parameters,
            final boolean useAlternateSrcDir,
            final CoordinateConverter coords,
            final RefactorOptions refactor)
    {
        if (parameters == null)
            return;

        final boolean useParentCatalog = parameters.getSubscription() != null;
        if (!useParentCatalog && !useAlternateSrcDir)
            return;

        final Subscription context = parameters.getSubscription();

        final UpdatableRecord record = parameters
                .getSource() != null ? parameters.getSource()
                        .getRecord() : null;
        final EntryOrigin mode = context == null ? EntryOrigin.Subscriptions
                : EntryOrigin.ValidationProcess;

        final DrawableNode nodeToClone = record != null
                ? record.getNode(mode)
                : null;
        final DrawableNode resultNode = DrawableNode.forPath(
                nodeToClone, parameters.getPath());

        applyValidation(target, newLabel, parameters, coords, refactor,
                resultNode);
    }

    @NonNull
    public static ImportResult runImport(
            @Nullable final Window parent,
            final DrawableNode source,
            final PathResolver srcFile, final String itemName,
            final Path baseDir, final String fileSymloc,
            final String category,
            final String tags, @Nullable final ImportOptions jobCfg,
            final boolean useAlternateSrcDir, final String flags)
    {
        boolean showFinalReport = ImportModel.isVerbose();
        final Project settings = source.getProject();
        final RefactorOptions refactor = source
                .getTree();

        final File targetReport = baseDir.resolve(Config.REPORT_FILTER
                .withExtension(itemName.trim(), false))
                .toFile();
        if (!AppPaths.isWritable(targetReport.toPath()))
        {
            final ImportResult result = new ImportResult();
            result.getLog().addMessage(
                    ms[7] + targetReport);
            return result;
        }

        final long lastModificationTimestamp = refactor.getNode()
                .getModifiedDate().getTime();

        final long start = Log.startTimer();
        Log.LOGGER.info(ms[1]
                + source.getLabel() + ms[6]
                + itemName + ms[10]
                + baseDir + "");

        final String dialogTitle = ms[13]
                + itemName + ms[5]
                + baseDir + ms[17];

        if (progressDialog == null)
            progressDialog = new StatusDialog(parent,
                    Dialog.ModalityType.APPLICATION_MODAL, dialogTitle, true,
                    true, "");
        progressDialog.setMessage(dialogTitle);

        final BiConsumer<Float, String> feedback = (final Float p,
                final String m) ->
        {
            progressDialog.setProgress(p / 100f);
            progressDialog.setStatusText(m);
        };

        CompletableFuture<ImportResult> task;
        try
        {
            notifyValidation(source, itemName, jobCfg, useAlternateSrcDir,
                    settings, refactor);

            final Path tempPath = Files
                    .createTempDirectory(ms[16]);
            final File tempDir = tempPath.toFile();

            final AppContext2 scx = AppContext2
                    .getInstance();
            task = Archiver.importAsync(targetReport,
                    itemName, tempDir, refactor,
                    fileSymloc, lastModificationTimestamp, srcFile,
                    AppContext.getMainPath(), AppContext.getSecondaryPath(), category, tags,
                    feedback, flags);
        } catch (final IOException e)
        {
            final ImportResult result = new ImportResult();
            result.getLog().addMessage(
                    ms[12]);
            task = CompletableFuture.completedFuture(result);
        }

        if (!task.isDone())
        {
            task.thenRun(progressDialog::hide);
            progressDialog.show();
        }

        ImportResult returnValue;
        try
        {
            returnValue = task.get();
        } catch (final InterruptedException e)
        {
            Thread.currentThread().interrupt();
            returnValue = new ImportResult();
            returnValue.setStatus(CheckResult.ERROR);
            returnValue.getLog().addMessage(
                    ms[2]);
        } catch (final ExecutionException e)
        {
            returnValue = new ImportResult();
            returnValue.setStatus(CheckResult.ERROR);
            returnValue.getLog().addError(e);
        }

        if (returnValue.getStatus() == CheckResult.FILEOK)
        {
            returnValue.getLog().setDuration(
                    Log.elapsed(
                            ms[8] + itemName + "",
                            start));

            if (jobCfg != null)
            {
                final Path fileP = returnValue.getFile()
                        .toPath();
                final Subscription pService = jobCfg.getSubscription();
                final UpdatableRecord pEntryRecord = jobCfg
                        .getSource() != null
                                ? jobCfg.getSource()
                                        .getRecord()
                                : null;

                final EntryOrigin mode = pService == null
                        ? EntryOrigin.Subscriptions
                        : EntryOrigin.ValidationProcess;
                DrawableNode nodeToClone = pEntryRecord != null
                        ? pEntryRecord.getNode(mode)
                        : null;

                final DrawableNode resultNode = DrawableNode.forPath(
                        nodeToClone, fileP);
                nodeToClone = resultNode != null ? resultNode
                        : source;

                CheckResult status;
                if (flags.contains(ms[0]))
                    status = CheckResult.NONE;
                else
                    status = CheckResult.OK;
                nodeToClone.markImported(status, fileP.toString(),
                        fileSymloc, tags, category);

                if (showFinalReport)
                    Log.LOGGER.warn(
                            ms[15]);
            } else
                Log.LOGGER.warn(
                        ms[15]);

            if (jobCfg != null && UpdatableRecord.isUpdatable(source))
            {
                final ImportEntry entry = jobCfg.getEntry();
                entry.label = ms[14];
                entry.setDescriptor(source.toPropertyMap());
                entry.setNode(source);
                entry.count = (int) source.getCount();
                entry.hidden = false;
                entry.locked = false;

                if (returnValue != null)
                {
                    entry.data = returnValue.getData();
                    entry.info = returnValue.getInfo();
                    entry.extra = returnValue.getExtra();
                }
            }

            final PropertyMap scan = new PropertyMap();
            scan.put(ms[18],
                    source);
            scan.put(ms[11],
                    targetReport);
            final AppContext2 scx = AppContext2
                    .getInstance();
            scx.publish(ViewAction.GROUP_SHARED, scan);
        } else
            showFinalReport = true;

        if (showFinalReport)
        {
            final ResultLog report = returnValue.getLog();
            report.addMessage(ms[9]
                    + itemName
                    + ms[3]
                    + returnValue);
            report.show();
        }

        return returnValue;
    }

    private ItemImporter()
    {
    }

    private static final String[] ms;

    // Decodes the string table from two encoded blocks.
    static {
        final String[] table = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int index = -1;
        int seed = 25;
        boolean second = false;
        while (true) {
            index++;
            final char[] chars = data.substring(index, index + chunkLength)
                    .toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (second)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = '\u000b';
            index = -1;
            seed = 51;
            second = true;
        }
        ms = table;

        {
            ItemImporter.progressDialog = null;
        }
    }
}
