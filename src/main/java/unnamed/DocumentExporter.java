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
    private static StatusDialog progressDialog;
    private static final String[] strings;

    static
    {
        // Расшифровка строковых констант
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0013';
        int pos = -1;
        int seed = 22;
        boolean lastPart = false;
        while(true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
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
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if(pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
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
    public static DocumentResult exportDocument(Window parent, Document3 document, BaseSettings settings, AppContext ctx)
    {
        String name;
        Path directory = settings.getDefaultDir();
        String extension = settings.getDefaultName();
        String fl = document.getStringValue(ValueKey.FILE_PATH);
        if(!TextUtil.isEmpty(fl)) {
            directory = Paths.get(fl).getParent();
            name = FilenameUtils.getBaseName(fl);
        } else {
            name = "";
        }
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
    public static DocumentResult exportToPath(@Nullable Window parent, Document3 document, BaseSettings settings, String fileName, Path directory, String fileExt, String refStr, String systemName, @Nullable Document2 document2, boolean updateDocument2, String optFlag)
    {
        CacheStats ownCache = document.getCacheStats();
        String[] rawHash = AppSettings.getFieldNames();
        ImportOptions importOptions = document.getImportOptions();

        Path path = directory.resolve(PathCheck.SANITIZER.sanitize(fileName.trim(), false));
        File targetFile = path.toFile();

        if(!PathUtil.isUsable(targetFile)) {
            DocumentResult result = new DocumentResult();
            CacheStore store = result.getStore();
            store.report(strings[13] + targetFile);
            return result;
        }

        long refFs = importOptions.getDocument().getModifiedDate().getTime();
        long testSum = Log.now();
        Log.logger.info(strings[1] + document.getName() + strings[7] + fileName + strings[10] + directory + "");

        String title = strings[14] + fileName + strings[16] + directory + strings[15];

        if(progressDialog == null) {
            progressDialog = new StatusDialog(parent, Dialog.ModalityType.APPLICATION_MODAL, title, true, true, "");
        }

        progressDialog.setTitle(title);

        BiConsumer<Float, String> biConsumer = (progress, messages) -> {
            progressDialog.setProgress(progress / 100f);
            progressDialog.setStatusText(messages);
        };

        CompletableFuture<DocumentResult> future;
        try {
            prepareExport(document, fileName, document2, updateDocument2, ownCache, importOptions);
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
            DocumentResult result = new DocumentResult();
            result.getStore().report(strings[9]);
            future = CompletableFuture.completedFuture(result);
        }

        if(!future.isDone()) {
            future.thenRun(progressDialog::hide);
            progressDialog.show();
        }

        DocumentResult result;
        try {
            result = future.get();
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            result = new DocumentResult();
            result.setType(CheckResult.ERROR);
            result.getStore().report(strings[0]);
        } catch (ExecutionException e) {
            result = new DocumentResult();
            result.setType(CheckResult.ERROR);
            result.getStore().record(e);
        }

        if(result.getType() == CheckResult.FILEOK) {
            CacheStore targetStore = result.getStore();
            String statement = Log.elapsed(strings[18] + fileName + "", testSum);
            targetStore.note(statement);

            if(document2 != null) {
                Path resultFilePath = result.getFile().toPath();

                DocumentOwner owner = document2.getOwner();
                ItemIndex index = document2.getTree() != null ? document2.getTree().getItemIndex() : null;
                FormatInfo format = owner == null ? FormatInfo.Subscriptions : FormatInfo.ValidationProcess;
                Document3 document3 = index != null ? index.find(format) : null;

                document3 = Document3.merge(document3, resultFilePath);

                if(document3 == null) {
                    document3 = document;
                }

                //Сохраняем состояние экспортируемого документа в индекс
                document3.apply(optFlag.contains(strings[6]) ? CheckResult.NONE : CheckResult.OK, resultFilePath.toString(), fileExt, systemName, refStr);

                if(rawHash != null) {
                    Log.logger.warn(strings[12]);
                }
            } else {
                Log.logger.warn(strings[12]);
            }

            if(ItemIndex.isCompatible(document)) {
                ItemCollection item = document2.getCollection();
                item.title = strings[8];
                item.setFormat(document.getFormat());
                item.setDocument(document);
                item.count = (int)document.getSize();
                item.hidden = false;
                item.readOnly = false;
                if(result != null) {
                    item.resultCode = result.getErrorCode();
                    item.resultMessage = result.getErrorText();
                    item.resultDetails = result.getDetails();
                }
            }

            ValueMap paraMap = new ValueMap();
            paraMap.put(strings[11], document);
            paraMap.put(strings[2], targetFile);
            AppContext.get().dispatch(ViewAction.GROUP_SHARED, paraMap);

            if(rawHash == null) {
                return result;
            }
        }

        ResultLog targetStore = result.getStore();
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
    protected static void prepareExport(Document3 document, String fileName, @Nullable Document2 document2, boolean updateDocument2, Camera ownCache, ImportOptions importOptions)
    {
        if(document2 == null) {
            return;
        }

        if(document2.getOwner() == null && !updateDocument2) {
            return;
        }

        DocumentOwner owner = document2.getOwner();

        ItemIndex index = document2.getTree() != null ? document2.getTree().getItemIndex() : null;
        FormatInfo format = owner == null ? FormatInfo.Subscriptions : FormatInfo.ValidationProcess;
        Document3 document3 = index != null ? index.find(format) : null;

        document3 = Document3.merge(document3, document2.getPath());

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
    protected static void copyTargetState(Document3 document, String fileName, Document2 document2, Camera ownCache, ImportOptions importOptions, Document3 document3)
    {
        String[] rawHash = AppSettings.getFieldNames();
        FormatInfo format = FormatInfo.ValidationProcess;
        if(document3 != null) {
            if(document3.getFormat().getId() == format.getId()) {
                return;
            }

            TreeRoot tree = importOptions.getTree();
            Document3 parentDocument = ownCache.getIndex().find(format);

            if(!document3.getName().equals(fileName)) {
                long originalSize = 0;

                if(parentDocument != null) {
                    originalSize = parentDocument.getSize();
                }

                ImportOptions importOptions2 = tree.createChild(fileName, 0, originalSize, null);
                Document3 document4 = importOptions2.getDocument();
                document4.setAttribute(strings[5], (Object) document2.getValue(), true);
                document4.getMetadata().putAll(document.getMetadata());
                tree.link(document.getImportOptions(), importOptions2, true);
                if(rawHash == null) {
                    return;
                }
            }

            tree.link(document3.getImportOptions(), parentDocument.getImportOptions(), true);
        }
    }
}
