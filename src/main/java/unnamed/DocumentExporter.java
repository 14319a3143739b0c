/*
 * Exports a document node to a file given by a directory and base name, showing progress in a
 * shared modal StatusDialog. exportDocument takes the directory and name from the document's
 * stored file path and delegates to exportToPath. exportToPath checks the target, carries
 * tree-element state over through prepareExport and copyTargetState, then runs
 * Archiver.importAsync and blocks on its result. On FILEOK it adds the elapsed time to the log,
 * updates the index node and tree entry, and dispatches a GROUP_SHARED action. Message texts come
 * from the strings table, which the static initializer builds once.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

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

/**
 * Экспортер документа
 *
 */
public class DocumentExporter
{
    /**
     * Created by the first export with that call's parent window and reused by every later export;
     * only its title changes per call.
     */
    private static StatusDialog progressDialog;
    /**
     * Message and key texts looked up by index; filled once in the static initializer before any
     * method can run.
     */
    private static final String[] strings;

    static
    {
        // Расшифровка строковых констант
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Length of the first chunk; each later chunk's length is read from the character stored
        // right after the previous chunk.
        char chunkLength = '\u0013';
        // Starts at -1 because the loop increments pos before reading, which also skips the length
        // character in front of each later chunk.
        int pos = -1;
        int seed = 22;
        boolean lastPart = false;
        while(true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                // Each character is XORed with seed ^ key, and key cycles through seven values by
                // index within the chunk; for example, i = 8 gives i % 7 = 1, so key is 8 and the
                // mask is 22 ^ 8 = 30.
                switch(i % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 103;
                        break;
                    case 4:
                        key = 32;
                        break;
                    case 5:
                        key = 26;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char)(chars[i] ^ (seed ^ key));
            }
            // Chunks are stored in reading order, so an index into strings is the chunk's position
            // across both encoded parts.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if(pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // When the first part is used up, the loop switches once to a second part with its own
            // first length and seed; lastPart ends the loop when that part runs out too.
            if(lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\f';
            pos = -1;
            seed = 52;
        }
        strings = decoded;
        progressDialog = null;
    }

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private DocumentExporter()
    {
    }

    /**
     * Выполняет экспорт документа
     *
     * @param parent родительское окно
     * @param document сериализуемый документ
     * @param settings настройки сериализации
     * @param ctx контекст приложения (не используется)
     */
    @NotNull
    public static ImportResult exportDocument(Window parent, DrawableNode document, PathResolver settings, AppContext ctx)
    {
        // Defaults to the settings directory and an empty name; with a FILE_PATH option, e.g.
        // /data/plan.xml, the directory becomes /data and the name plan.
        String name;
        Path directory = settings.getDirectory();
        // The settings' symbolic location is passed on as the file extension.
        String extension = settings.getSymbolicLocation();
        String fl = document.getOption(ValueKey.FILE_PATH.name());
        if(!TextUtil.isEmpty(fl)) {
            directory = Paths.get(fl).getParent();
            name = FilenameUtils.getBaseName(fl);
        } else {
            name = "";
        }
        // Passes no tree element, so prepareExport returns at once and the index and entry updates
        // after export are skipped.
        return exportToPath(parent, document, settings, name, directory, extension, "", "", null, false, null);
    }

    /**
     * Выполняет экспорт документа.
     *
     * @param parent - родительское окно
     * @param document - сериализуемый документ
     * @param settings - настройки сериализации
     * @param fileName - имя, под которым сохраняется документ
     * @param directory - путь к директории, где нужно сохранить документ
     * @param fileExt - расширение файла экспортируемого документа.
     */
    @NotNull
    public static ImportResult exportToPath(@Nullable Window parent, DrawableNode document, PathResolver settings, String fileName, Path directory, String fileExt, String refStr, String systemName, @Nullable ImportOptions document2, boolean updateDocument2, String optFlag)
    {
        Project ownCache = document.getProject();
        String[] rawHash = AppSettings.getFieldNames();
        RefactorOptions importOptions = document.getTree();

        // The trimmed name goes through the sanitizer before it is resolved against the directory.
        Path path = directory.resolve(PathCheck.SANITIZER.sanitize(fileName.trim(), false));
        File targetFile = path.toFile();

        // An unusable target returns at once with the message in the log, before any dialog is
        // shown or state is changed.
        if(!PathUtil.isUsable(targetFile)) {
            ImportResult result = new ImportResult();
            CacheStore store = result.getLog();
            store.report(strings[13] + targetFile);
            return result;
        }

        // Modification time of the document tree's node, handed to the archiver.
        long refFs = importOptions.getNode().getModifiedDate().getTime();
        // Start time for the elapsed-time note written on success.
        long testSum = Log.now();
        Log.logger.info(strings[1] + document.getLabel() + strings[7] + fileName + strings[10] + directory + "");

        String title = strings[14] + fileName + strings[16] + directory + strings[15];

        if(progressDialog == null) {
            progressDialog = new StatusDialog(parent, Dialog.ModalityType.APPLICATION_MODAL, title, true, true, "");
        }

        progressDialog.setTitle(title);

        // Progress arrives as a percentage and is scaled for the dialog, e.g. 45 becomes 0.45.
        BiConsumer<Float, String> biConsumer = (progress, messages) -> {
            progressDialog.setProgress(progress / 100f);
            progressDialog.setStatusText(messages);
        };

        CompletableFuture<ImportResult> future;
        try {
            // Runs before the archive task starts, so state is carried over first.
            prepareExport(document, fileName, document2, updateDocument2, ownCache, importOptions);
            // A new temporary directory is handed to the archiver as its source folder.
            File sourceFile = Files.createTempDirectory(strings[17]).toFile();
            AppContext ctx = AppContext.get();

            future = Archiver.importAsync(
                targetFile,
                fileName,
                sourceFile,
                importOptions,
                fileExt,
                refFs,
                settings,
                AppContext.getMainPath(),
                AppContext.getSecondaryPath(),
                refStr,
                systemName,
                biConsumer,
                optFlag
            );
        } catch(IOException e2) {
            // An IOException from preparation or from creating the temporary directory becomes an
            // already completed future that carries the message.
            ImportResult result = new ImportResult();
            result.getLog().report(strings[9]);
            future = CompletableFuture.completedFuture(result);
        }

        // The hide callback is registered before the modal dialog is shown, so completion closes
        // it; a future that is already done skips the dialog.
        if(!future.isDone()) {
            future.thenRun(progressDialog::hide);
            progressDialog.show();
        }

        ImportResult result;
        try {
            // Blocks the calling thread until the archive task ends.
            result = future.get();
        } catch(InterruptedException e) {
            // Restores the interrupt flag so callers can still see it, then builds an ERROR
            // result.
            Thread.currentThread().interrupt();
            result = new ImportResult();
            result.setStatus(CheckResult.ERROR);
            result.getLog().report(strings[0]);
        } catch (ExecutionException e) {
            // A failure inside the task is recorded from its exception with ERROR status.
            result = new ImportResult();
            result.setStatus(CheckResult.ERROR);
            result.getLog().record(e);
        }

        // Only a FILEOK result gets the timing note, index update and dispatch; any other status
        // goes straight to the report at the end.
        if(result.getStatus() == CheckResult.FILEOK) {
            CacheStore targetStore = result.getLog();
            String statement = Log.elapsed(strings[18] + fileName + "", testSum);
            targetStore.note(statement);

            if(document2 != null) {
                Path resultFilePath = result.getFile().toPath();

                Subscription owner = document2.getSubscription();
                // Same lookup as prepareExport: with a subscription the node comes from the
                // ValidationProcess branch, otherwise from Subscriptions, and it is then matched
                // against the written file's path.
                UpdatableRecord index = document2.getSource() != null ? document2.getSource().getRecord() : null;
                EntryOrigin format = owner == null ? EntryOrigin.Subscriptions : EntryOrigin.ValidationProcess;
                DrawableNode document3 = index != null ? index.getNode(format) : null;

                document3 = DrawableNode.forPath(document3, resultFilePath);

                // Falls back to the exported document when no index node matches.
                if(document3 == null) {
                    document3 = document;
                }

                //Сохраняем состояние экспортируемого документа в индекс
                document3.markImported(optFlag.contains(strings[6]) ? CheckResult.NONE : CheckResult.OK, resultFilePath.toString(), fileExt, systemName, refStr);

                if(rawHash != null) {
                    Log.logger.warn(strings[12]);
                }
            } else {
                Log.logger.warn(strings[12]);
            }

            // The element's entry is refreshed from the exported document only when that document
            // is updatable, and it takes the result's data, info and extra.
            if(document2 != null && UpdatableRecord.isUpdatable(document)) {
                ImportEntry item = document2.getEntry();
                item.label = strings[8];
                item.setDescriptor(document.toPropertyMap());
                item.setNode(document);
                item.count = (int)document.getCount();
                item.hidden = false;
                item.locked = false;
                if(result != null) {
                    item.data = result.getData();
                    item.info = result.getInfo();
                    item.extra = result.getExtra();
                }
            }

            // Sends the exported document and target file to listeners through the shared group
            // action.
            ValueMap paraMap = new ValueMap();
            paraMap.put(strings[11], document);
            paraMap.put(strings[2], targetFile);
            AppContext.get().dispatch(ViewAction.GROUP_SHARED, paraMap);

            // Success returns here when AppSettings field names are null; otherwise execution goes
            // on to the report below.
            if(rawHash == null) {
                return result;
            }
        }

        // Writes the file name and result into the log and flushes it before returning.
        ResultLog targetStore = result.getLog();
        targetStore.report(strings[3] + fileName + strings[4] + result);
        targetStore.flush();
        return result;
    }

    /**
     * Подготавливает перенос состояния перед экспортом
     *
     * @param document - исходный документ
     * @param fileName - имя сериализуемого документа
     * @param document2 - элемент дерева документов
     * @param updateDocument2 - если равно false и у элемента нет владельца, ничего не выполняется
     */
    protected static void prepareExport(DrawableNode document, String fileName, @Nullable ImportOptions document2, boolean updateDocument2, CoordinateConverter ownCache, RefactorOptions importOptions)
    {
        // Without a tree element there is no state to carry over.
        if(document2 == null) {
            return;
        }

        // An element without a subscription is handled only when updateDocument2 is true.
        if(document2.getSubscription() == null && !updateDocument2) {
            return;
        }

        Subscription owner = document2.getSubscription();

        UpdatableRecord index = document2.getSource() != null ? document2.getSource().getRecord() : null;
        EntryOrigin format = owner == null ? EntryOrigin.Subscriptions : EntryOrigin.ValidationProcess;
        DrawableNode document3 = index != null ? index.getNode(format) : null;

        // Here the node is matched against the element's own path rather than a written file's
        // path.
        document3 = DrawableNode.forPath(document3, document2.getPath());

        copyTargetState(document, fileName, document2, ownCache, importOptions, document3);
    }

    /**
     * Связывает состояние документа с процессом проверки
     *
     * @param document исходный документ
     * @param fileName Имя файла сериализуемого документа
     * @param document2 элемент дерева документов
     * @param ownCache Рабочий кэш
     * @param importOptions Окружение документа
     * @param document3 документ, найденный для элемента дерева
     */
    protected static void copyTargetState(DrawableNode document, String fileName, ImportOptions document2, CoordinateConverter ownCache, RefactorOptions importOptions, DrawableNode document3)
    {
        String[] rawHash = AppSettings.getFieldNames();
        EntryOrigin format = EntryOrigin.ValidationProcess;
        // Nothing is linked when no node was found for the element.
        if(document3 != null) {
            // A node whose parent already belongs to the ValidationProcess branch is left
            // unchanged.
            if(EntryOrigin.of(document3.getParent()) == format) {
                return;
            }

            OptionEdits tree = importOptions.getEdits();
            // Node from the working cache's record in the ValidationProcess branch; its count sets
            // the size of a new entry.
            DrawableNode parentDocument = ownCache.getRecord().getNode(format);

            // On a label mismatch a new entry named fileName is created, sized from the parent
            // node or 0 when there is none, given the element's attribute value and the document's
            // properties, and linked to the document's tree.
            if(!document3.getLabel().equals(fileName)) {
                long originalSize = 0;

                if(parentDocument != null) {
                    originalSize = parentDocument.getCount();
                }

                RefactorOptions importOptions2 = tree.create(fileName, 0, originalSize, null);
                DrawableNode document4 = importOptions2.getNode();
                document4.setAttribute(strings[5], (Object) document2.getAttributeValue(), true);
                document4.getProperties().addAll(document.getProperties());
                tree.link(document.getTree(), importOptions2, true);
                // With null field names the method stops after creating the new entry.
                if(rawHash == null) {
                    return;
                }
            }

            // Links the found node's tree to the parent document's tree; reached when the labels
            // match or field names are set.
            tree.link(document3.getTree(), parentDocument.getTree(), true);
        }
    }
}
