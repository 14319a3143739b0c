package unnamed;

import annot.Nullable;
import annot.NotNull;
import geometry.Reporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Класс для манипуляций с файлом выгрузки отчётов в виде заархивированной папки
 */
public class FileCopier {

    //region Fields

    /** The folder the file choosers start in: the user's home. */
    public static Path baseFolder = Paths.get(System.getProperty("user.home"));

    /**
     * Настройки, на базе которых формируется выгрузка.
     */
    public BaseSettings profile;
    /**
     * Исходный файл документа.
     */
    @NotNull
    public File sourceFile;
    /**
     * Полный путь к папке в которую будет помещена заархивированная папка отчёта. Если пуст,
     * сохранить в директорию исходного файла отчёта.
     */
    @Nullable
    public File targetDir;
    /**
     * Корневой объект сформированного контейнера экспорта.
     */
    public Output source;
    /**
     * Объект с параметрами экспорта.
     */
    public Camera options;
    /**
     * Делегат для рапортования прогресса процедуры. Если не задан, используется listener.
     */
    @Deprecated
    public BiConsumer<Float, String> progress;
    /**
     * Признак игнорирования ошибок при формировании данных.
     */
    public boolean ignoreErrors;
    /**
     * Возможная метка отчета.
     */
    @Nullable
    public String label;
    /**
     * Дополнительные данные экспорта.
     */
    public String extra;
    /**
     * Идентификатор хоста, с которого был произведён экспорт.
     */
    public String hostId = HostInfo.getId();
    /**
     * Локальный идентификатор пользователя, описывающий учётную запись, под которой произведён запуск.
     */
    public String user;
    /**
     * Дата операции.
     */
    public Date startDate;
    /**
     * Имя хоста, с которого был произведён экспорт.
     */
    public String hostName;
    /**
     * Признак использования кеша при экспорте.
     */
    private boolean fromCache;
    /**
     * Внешние параметры, записываемые в описание выгрузки.
     */
    @Nullable
    public Reporter config;
    /**
     * Готовый текст для записи в файл описания выгрузки отчёта.
     */
    private String content;
    /**
     * Признак подписи, передаваемый при формировании данных.
     */
    public boolean sign = false;
    /**
     * Получатель сообщений о ходе и ошибках экспорта.
     */
    @NotNull
    public CacheStore listener;

    private byte[] data;
    private boolean applyMappings;
    private boolean flatten;
    /**
     * Пути файлов, копируемых в выходную папку, и их целевые пути.
     */
    private Map<Path, Path> pathMappings;
    /**
     * Корневой путь для сопоставления ресурсов.
     */
    public static final Path rootPath;
    /**
     * Раскодированные строковые константы класса.
     */
    private static final String[] strings;

    static {
        // Раскодирование строковых констант класса
        String[] decoded = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001f';
        int position = -1;
        int key = 124;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0003';
            position = -1;
            key = 102;
            lastBlock = true;
        }
        strings = decoded;
        rootPath = Paths.get(strings[30]);
    }

    public void setListener(CacheStore value) {
        this.listener = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public void addMapping(@NotNull Path key, Path value) {
        pathMappings.put(key, value);
    }

    public FileCopier() {
        this.pathMappings = new HashMap<>();
        this.listener = (CacheStore) ErrorReport.create(null, strings[4], Float.valueOf(-1.0F));
        this.applyMappings = true;
        this.flatten = true;
    }

    /**
     * Создаёт экземпляр для выгрузки документа.
     *
     * @param source          корневой объект документа.
     * @param profile         настройки для документа.
     * @param sourceFile      ссылка на исходный файл документа.
     * @param targetDir       папка в которой будет размещён полученный файл. Если пусто размещение происходит
     *                        рядом с парент файлом документа.
     * @param options         параметры экспорта.
     * @param progress        делегат для отображения процесса выполнения.
     * @param ignoreErrors    признак игнорирования ошибок.
     * @param label           возможная метка набора.
     * @param hostId          идентификатор хоста.
     * @param extra           дополнительные данные экспорта.
     * @param user            локальный идентификатор пользователя, описывающий учётную запись, под которой произведён запуск.
     * @param startDate       дата операции.
     * @param hostName        имя хоста, с которого был произведён экспорт.
     * @param fromCache       признак использования кеша.
     * @param externalOptions внешние параметры для описания выгрузки.
     */
    public FileCopier(Output source, BaseSettings profile, File sourceFile, File targetDir, Camera options,
                      BiConsumer<Float, String> progress, boolean ignoreErrors, String label, String hostId, String extra,
                      String user, Date startDate, String hostName, boolean fromCache, Reporter externalOptions) {
        this();
        this.source = source;
        this.profile = profile;
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.targetDir = targetDir;
        this.options = options;
        this.progress = progress;
        this.ignoreErrors = ignoreErrors;
        this.label = label;
        this.hostId = hostId;
        this.extra = extra;
        this.user = user;
        this.startDate = startDate;
        this.hostName = hostName;
        this.setFromCache(fromCache);
        this.config = externalOptions;
    }

    /**
     * Создаёт экземпляр с заранее подготовленными данными выгрузки.
     *
     * @param source       корневой объект документа.
     * @param data         готовые данные выгрузки.
     * @param profile      настройки для документа.
     * @param sourceFile   ссылка на исходный файл документа.
     * @param targetDir    папка для результата.
     * @param options      параметры экспорта.
     * @param progress     делегат для отображения процесса выполнения.
     * @param ignoreErrors признак игнорирования ошибок.
     * @param label        возможная метка набора.
     * @param hostId       идентификатор хоста.
     * @param user         локальный идентификатор пользователя.
     * @param startDate    дата операции.
     * @param hostName     имя хоста, с которого был произведён экспорт.
     * @param userOptions  внешние параметры для описания выгрузки.
     */
    public FileCopier(Output source, byte[] data, BaseSettings profile, File sourceFile,
                      File targetDir, Camera options,
                      BiConsumer<Float, String> progress, boolean ignoreErrors, String label, String hostId,
                      String user, Date startDate, String hostName, Reporter userOptions) {
        this();
        this.source = source;
        this.data = data;
        this.profile = profile;
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.targetDir = targetDir;
        this.options = options;
        this.progress = progress;
        this.ignoreErrors = ignoreErrors;
        this.label = label;
        this.hostId = hostId;
        this.user = user;
        this.startDate = startDate;
        this.hostName = hostName;
        this.config = userOptions;
    }

    //endregion

    //region Methods

    /**
     * Выполнить экспорт полученных настроек в заранее заданным вариантам.
     *
     * @return True, если выполнен успешно, иначе False.
     */
    public boolean execute() {
        if (source instanceof Document3) {
            ((Document3) source).renumber(new AtomicLong(0L), 1);
        }
        ensureContent();
        CompletableFuture<Boolean> task = startAsync();
        boolean exportSuccessful = false;
        try {
            exportSuccessful = task.get();
            if (this.listener != null) {
                if (exportSuccessful) {
                    this.listener.message(strings[18]);
                } else {
                    this.listener.message(strings[3]);
                }
            }
        } catch (InterruptedException ex) {
            String error = Arrays.toString(ex.getStackTrace());
            if (this.listener != null) {
                this.listener.error(error);
            }
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            if (this.listener != null) {
                this.listener.error(Log.format(ex));
            }
        }

        return exportSuccessful;
    }

    private void ensureContent() {
        if (content == null) {
            this.content = buildManifest();
            logConfig();
        } else {
            content = appendSignature(content, source);
        }
    }

    /**
     * Записывает в контент запись-флаг, зависящую от наличия элементов BaseElement.
     */
    public static String appendSignature(@NotNull String manifest, Output root) {
        java.util.concurrent.atomic.AtomicBoolean walker = new java.util.concurrent.atomic.AtomicBoolean(false);
        if (root instanceof Document3) {
            Document3 container = (Document3) root;
            container.forEachNode(element -> {
                if (walker.get()) {
                    return;
                }
                if (element instanceof BaseElement) {
                    walker.set(true);
                }
            });
            String entry = walker.get() ? "" : "";
            return replaceEntry(manifest, strings[29], entry);
        } else if (root instanceof BaseElement) {
            walker.set(true);
        }
        String entry = walker.get() ? "" : "";
        manifest = replaceEntry(manifest, strings[29], entry);

        return manifest;
    }

    /**
     * Дописывает в содержимое описания параметры экспорта.
     */
    public void logConfig() {
        Reporter options = this.options != null ? this.options.getMatrix(false) : null;
        if (options != null) {
            String optionsText = Angles.describe(options);
            appendContent(strings[6] + optionsText + strings[17]);
        }
        if (this.config != null) {
            String usrOptions = Angles.describe(this.config);
            appendContent(strings[24] + usrOptions + strings[17]);
        }
    }

    /**
     * Формирует содержимое описания выгрузки.
     *
     * @return текст описания.
     */
    @NotNull
    private String buildManifest() {
        if (profile == null) {
            profile = BaseSettings.createDefault();
        }
        String result = buildReport();
        result = appendSignature(result, source);

        return result;
    }

    /**
     * Формирует текст описания выгрузки.
     */
    protected String buildReport() {
        String userFullName = this.profile.getFullName();
        String displayName = Diagnostics.isActive() ? userFullName : this.profile.getDisplayName();

        Date processed = startDate == null ? new Date() : startDate;
        String container = DateFormatter.format(processed, strings[38]);

        StringBuilder manifestBuilder = new StringBuilder();
        manifestBuilder.append(strings[19]).append(Diagnostics.isActive() ? buildUserPart() : this.hostName).append(strings[35]).append(HostInfo.getName()).append(strings[17]);
        manifestBuilder.append(strings[20]).append(EditionUtil.getInstance().getName()).append(strings[17]);
        manifestBuilder.append(strings[14]).append(userFullName).append(strings[17]);
        manifestBuilder.append(strings[7]).append(Diagnostics.isActive() ? userFullName : this.user).append(strings[17]);
        manifestBuilder.append(strings[26]).append(displayName).append(strings[17]);
        manifestBuilder.append(strings[9]).append(container).append(strings[17]);
        if (options != null) {
            manifestBuilder.append(strings[10]).append(options.getName()).append(strings[17]);
            manifestBuilder.append(strings[12]).append(Angles.describe(options.getMatrix(true))).append(strings[17]);
        }
        manifestBuilder.append(strings[36]).append(source.getName()).append(strings[17]);
        manifestBuilder.append(strings[2]).append(source.getType()).append(strings[17]);
        Date now = new Date();
        Date periodStart = now;

        Date contextSid = source.getStartDate();
        if (contextSid != null) {
            periodStart = contextSid;
        }
        manifestBuilder.append(strings[21]).append(periodStart.getTime()).append(strings[17]);

        Date periodEnd = now;
        if (source.getEndDate() != null) {
            periodEnd = source.getEndDate();
        }
        manifestBuilder.append(strings[25]).append(periodEnd.getTime()).append(strings[17]);
        manifestBuilder.append(strings[5]).append(AppMode.Sharing2All.getCode()).append(strings[17]);
        manifestBuilder.append(strings[34]).append(this.label != null ? this.label : strings[37]).append(strings[17]);
        manifestBuilder.append(strings[22]).append(hostId).append(strings[17]);
        return manifestBuilder.toString();
    }

    /**
     * Construct the user part of the manifest.
     *
     * @return string with the user part of the manifest.
     */
    private String buildUserPart() {
        return strings[16].concat(Diagnostics.getId());
    }

    /**
     * Start async task.
     *
     * @return new task.
     */
    private CompletableFuture<Boolean> startAsync() {
        return CompletableFuture.supplyAsync(this::doExport);
    }

    /**
     * Формирует данные выгрузки в выходной папке и упаковывает её.
     *
     * @return true, если выгрузка выполнена успешно.
     */
    private boolean doExport() {
        if (source == null) {
            return false;
        }
        //используем инстанцирование общего контекста
        AppContext applicationInstance = AppContext.getInstance();

        if (progress == null) {
            progress = listener;
        }
        FileNameFilter format = Config.defaultNameFilter;
        String fileName = FilenameUtils.getBaseName(this.sourceFile.getName());

        if (Checks.isEmpty(FilenameUtils.getExtension(this.sourceFile.getName()))) {
            Config.defaultExtension.reset();
        }

        File location = this.sourceFile.getParentFile();
        if (this.targetDir != null && !this.targetDir.getAbsolutePath().equals("")) {
            location = targetDir;
        }
        File location0 = location;

        File resultFile = new File(location0, fileName);
        PathUtil.prepareDirectory(resultFile.toPath(), false);

        if (this.data == null) {
            //данные ещё не сформированы: сериализуем источник в выходную папку
            boolean encode = this.source instanceof BranchItem;
            String defaultSource = "";
            if (applicationInstance != null) {
                defaultSource = AppContext2.getInstance().getLocaleName();
            }
            this.data = Archiver.archive(new Event(this.source), true, encode,
                    defaultSource, resultFile.toPath(), fileName,
                    format, this.hostId,
                    this.extra, AppContext2.getInstance(), this.ignoreErrors, this.progress, this.sign,
                    this.isFromCache(), false);

            if (this.data == null) {
                if (this.listener != null) {
                    this.listener.error(strings[1]);
                }
                Log.logger.error(strings[28]);
                return false;
            }
        } else {
            File dataFile = new File(resultFile, format.apply(fileName, false));
            try (FileOutputStream stream = new FileOutputStream(dataFile)) {
                stream.write(data);
            } catch (FileNotFoundException ex) {
                if (this.listener != null) {
                    this.listener.error(strings[0]);
                }
                Log.logger.error(Log.format(ex));
            } catch (IOException ex) {
                if (this.listener != null) {
                    this.listener.error(strings[13]);
                }
                Log.logger.error(Log.format(ex));
            }
        }

        try {
            if (applyMappings) {
                if (pathMappings.size() > 0) {
                    for (Map.Entry<Path, Path> item : pathMappings.entrySet()) {
                        Path source = item.getKey();
                        Path dest = item.getValue().getParent();
                        copyToDirectory(source, resultFile.toPath(), dest);
                    }
                } else {
                    collectMappings(this.source, this.sourceFile, resultFile, this.flatten);
                }
            }
            Archiver.finish(new Event(this.source), resultFile);
        } catch (Exception ex) {
            if (this.listener != null) {
                this.listener.error(strings[11]);
            }
            Log.logger.error(Log.format(ex));
            return false;
        }

        boolean success = moveArchive(this.sourceFile, this.getContent(), resultFile, this.listener);

        return success;
    }

    /**
     * Копирует файл из исходного пути в выходную папку соответственно mapping.
     *
     * @param originalPath    исходный путь.
     * @param targetFile      выходная папка.
     * @param defaultVirtPath относительная папка назначения, может быть null.
     * @return относительный путь скопированного файла или null, если исходного файла нет.
     */
    public static Path copyToDirectory(@NotNull Path originalPath, @NotNull Path targetFile, Path defaultVirtPath) {
        Path realSourcePath = null;
        File file = originalPath.toFile();
        if (file.exists()) {
            String originalPathString = file.getName();
            Path vPath;
            if (defaultVirtPath != null) {
                vPath = defaultVirtPath.resolve(originalPathString);
            } else {
                vPath = Paths.get(originalPathString);
            }
            realSourcePath = vPath;

            Path targetDir = defaultVirtPath != null ? targetFile.resolve(defaultVirtPath) : targetFile;
            Path realTargetPath = targetFile.resolve(realSourcePath);

            try {
                PathUtil.createDirectories(targetDir);
                FileUtils.copyFile(file, realTargetPath.toFile());
            } catch (Exception ex) {
                Log.logger.error(strings[33] + originalPath + strings[8] + realTargetPath);
            }
        }
        return realSourcePath;
    }

    /**
     * Collects the elements which is mapped to its new location in {@code outPath} using
     * {@link #rootPath} as a root.
     *
     * @param root the root element that to be searched for elements to be mapped.
     * @param inPath исходный файл документа.
     * @param outPath folder in which files will be copied, additional folders may be created.
     * @param flatten whether to copy all files in {@code outPath} or create sub folders.
     * @return collected mapping.
     */
    private static Map<Path, Path> collectMappings(@NotNull Output root, @NotNull File inPath,
                                                   @NotNull File outPath, boolean flatten) {
        Map<Path, Path> map = new HashMap<>();
        if (root instanceof BranchItem) {
            BranchItem branch = (BranchItem) root;
            branch.mapResources(map, inPath, outPath.toPath(), rootPath, flatten);
            return map;
        }
        if (root instanceof Document3) {
            Document3 document3 = (Document3) root;
            document3.forEachNode(item -> {
                item.mapResources(map, inPath, outPath.toPath(), rootPath, flatten);
            });
        }

        return map;
    }

    public static boolean moveArchive(@NotNull File filePath, final String attachmentLookup,
                                      @NotNull File root,
                                      CacheStore writer) {
        boolean success = true;
        String fileNameWithoutExtension = FilenameUtils.getExtension(filePath.getName());
        ExtensionFilter extension = new ExtensionFilter(fileNameWithoutExtension);
        if (Checks.isEmptyExtension(extension.getExtension())) {
            extension = Config.defaultExtension;
        }
        File targetPath = filePath.getParentFile();

        Path tempPathNew = root.toPath().toAbsolutePath();
        Boolean sc = Archiver.pack(tempPathNew, attachmentLookup, extension, writer != null);

        if (root.exists()) {
            PathUtil.delete(root.toPath(), true);
        }

        if (!sc) {
            if (writer != null) {
                writer.error(strings[23] + root);
            }
            return false;
        }
        File tmpTarget = new File(root.getAbsolutePath() + extension);
        if (tmpTarget.exists()) {
            File target = new File(targetPath, tmpTarget.getName());
            try {
                Files.move(tmpTarget.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                success = false;
                if (writer != null) {
                    writer.error(strings[15] + target.toPath());
                }

                Log.logger.error(Log.format(ex));
            }
        }
        return success;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Свойство которое определяет, использовать ли сохранённые данные из кеша при экспорте.
     */
    public void setFromCache(boolean value) {
        this.fromCache = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
        if (this.source != null) {
            this.content = FileCopier.appendSignature(this.content, source);
        }
    }

    /**
     * Заменяет запись с заданной меткой или добавляет её, если такой записи нет.
     *
     * @param content обрабатываемая строка.
     * @param key     метка.
     * @param value   значение записи.
     * @return строка с записью.
     */
    public static String replaceEntry(String content, @NotNull String key, @NotNull String value) {
        String delimiter = strings[32];
        String link = key + strings[27] + value + delimiter;
        if (Checks.isEmpty(content)) {
            return link;
        }

        String[] partitions = content.split(delimiter);
        if (partitions == null || partitions.length == 0) {
            return content + link;
        }

        String newText = "";
        boolean nonExistent = true;
        for (String record : partitions) {
            String[] entry = record.split(strings[31]);
            String targetKey = entry != null && entry.length == 2 ? entry[0].trim() : null;
            boolean targetEquals = key.equals(targetKey);
            if (!targetEquals) {
                newText += record + delimiter;
                continue;
            }
            newText += link;
            nonExistent = false;
        }
        //если записи не найдено, добавим
        if (nonExistent) {
            newText += link;
        }

        return newText;
    }

    /**
     * Находит значение в тексте, разбитом записями key:value.
     *
     * @param manifest обрабатываемый текст.
     * @param key      искомый ключ.
     * @return значение по ключу или null, если ключ не найден.
     */
    public static String findValue(String manifest, String key) {
        if (manifest == null || key == null) {
            return null;
        }

        String[] partitions = manifest.split(strings[17]);
        if (Checks.isEmptyArray(partitions)) {
            return null;
        }

        for (String part : partitions) {
            String[] entry = part.split(strings[35]);

            if (Checks.isEmptyArray(entry)) {
                continue;
            }

            boolean found = key.equals(entry[0].trim());
            if (!found) {
                continue;
            }
            String value = entry[1].trim();
            for (int i = 2; i < entry.length; i++) {
                String addition = entry[i];
                value += strings[35] + addition;
            }

            return value;

        }

        return null;
    }

    /**
     * Добавляет текст к содержимому файла.
     *
     * @param text добавляемый текст.
     */
    public void appendContent(String text) {

        this.setContent(this.getContent() + text);
    }

    //endregion
}
