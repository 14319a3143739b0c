/*
 * A settings page that scans a category file, registers each entry it finds as a photo, attaches
 * matching PNG or JPG images, and can export a dated copy of the source file. The folder, output
 * and enabled settings are fields whose setters each rerun showPreflight, which rebuilds a status
 * text and writes it to the log item through setMessage. doExecute and exportBackup read the
 * current path set through the inherited accessors. All labels and messages come from the STRINGS
 * table built once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

import lombok.SneakyThrows;

public class ExportPanel extends SettingsPage {

    /**
     * Filled once by the static initializer; members read entries by fixed index for labels,
     * messages and file-name parts.
     */
    private static final String[] STRINGS;

    /**
     * Joined from four table entries and assigned as the starting path by the constructor.
     */
    private static final Path backupDir;

    static {
        // Two decode runs share one array: the first starts at index 0 and returns the next free
        // index, where the second run continues.
        final String[] strings = new String[33];
        final int count = decodeStrings(strings, 0, "", '\u001c', 97);
        decodeStrings(strings, count, "", '\u0013', 75);
        STRINGS = strings;
        backupDir = Paths.get(STRINGS[29], STRINGS[10], STRINGS[12], STRINGS[25]);
    }

    @Nullable
    private final Project project;

    /**
     * Each item binds a kind, a label, a getter, a setter and a state function; the order matters
     * because logItem is read from index 4.
     */
    private final SettingItem[] items = {
            ItemFactory.create(ItemKind.PATH, STRINGS[13], SettingsPage::getPath, SettingsPage::setPath, field -> ItemState2.ENABLED),
            ItemFactory.create(ItemKind.FOLDER_PATH, STRINGS[26], ExportPanel::getFolderPath, ExportPanel::setFolderPath, field -> ItemState2.ENABLED),
            ItemFactory.create(ItemKind.FOLDER_PATH, STRINGS[22], ExportPanel::getOutputPath, ExportPanel::setOutputPath, field -> ItemState2.ENABLED),
            ItemFactory.create(ItemKind.BOOLEAN, STRINGS[2], ExportPanel::isEnabled, ExportPanel::setEnabled, field -> ItemState2.ENABLED),
            ItemFactory.create(ItemKind.STRING_LOG, STRINGS[19], SettingsPage::getText, ExportPanel::setMessage, field -> ItemState2.READ_ONLY),
            ItemFactory.create(ItemKind.BUTTON, STRINGS[30], field -> new ButtonFactory(new Messages(STRINGS[5]), new Messages(STRINGS[4]), null, 32, ItemState2.ENABLED, true, JButton.class), (field, spec) -> exportBackup(), field -> ItemState2.ENABLED),
    };

    @NonNull
    private final SettingItem logItem;

    private Path folderPath;
    private Path outputPath;
    private boolean enabled = true;

    /**
     * showPreflight runs here before path is set to backupDir and before logItem is assigned.
     */
    ExportPanel(@Nullable Project project){
        this.project = project;
        showPreflight();
        // Index 4 is the read-only STRING_LOG item; moving it breaks setMessage.
        this.logItem = items[4];
        this.path = backupDir;
    }

    public ExportPanel() {
        this(null);
    }

    /**
     * Decodes a run of length-prefixed, XOR-masked entries from {@code blob} into {@code out},
     * starting at {@code count}, and returns the next free index.
     */
    private static int decodeStrings(String[] out, int count, String blob, char firstSize, int key) {
        // Starting at -1 lets the increment at the loop top land on 0 for the first entry and, on
        // later passes, step past the length character. Example: with firstSize 3, characters 0 to
        // 2 are decoded, position becomes 3, charAt(3) gives the next size, and the next entry
        // starts at 4.
        int position = -1;
        char size = firstSize;
        do {
            position++;
            final char[] chars = blob.substring(position, position + size).toCharArray();
            int i = 0;
            do {
                final int mask;
                // The mask repeats every seven characters within an entry; each character is XORed
                // with key ^ mask.
                switch (i % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Entries are interned, so equal decoded strings share one instance.
            out[count++] = new String(chars).intern();
            position += size;
            // Reading the next length only while inside the blob keeps charAt in range after the
            // last entry.
            if (position < blob.length()) {
                size = blob.charAt(position);
            }
        } while (position < blob.length());
        return count;
    }

    public Path getFolderPath() {
        return folderPath;
    }

    /**
     * Always returns true; the preflight refresh keeps the log text in step with the new folder.
     */
    public boolean setFolderPath(Path folderPath) {
        this.folderPath = folderPath;
        showPreflight();
        return true;
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public boolean setOutputPath(Path outputPath) {
        this.outputPath = outputPath;
        showPreflight();
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        showPreflight();
        return true;
    }

    /**
     * The previous value is captured before commitValue replaces it, then passed to saveValue with
     * the log item.
     */
    public boolean setMessage(String message) {
        final String oldMessage = this.value;
        super.commitValue(message);
        saveValue(logItem, oldMessage);
        return true;
    }

    /**
     * Copies the current source file to a location picked in a save dialog. The dialog opens in
     * the project file's folder and suggests a name made of a fixed prefix plus the formatted
     * current date. A cancelled dialog returns false before anything is copied. After the copy the
     * path points at the new file, so later runs use it.
     */
    @SneakyThrows
    public boolean exportBackup() {
        final File sourcePath = getPath().toFile();
        final File dir = project.getProjectFile().getParent().toFile();
        final List<FileChooser.ExtensionFilter> typeFilters = new ArrayList<>();
        typeFilters.add(new FileChooser.ExtensionFilter(STRINGS[8], STRINGS[1]));
        final String df = DateTimeUtil.formatDateWith(new Date(), STRINGS[11]);
        final File dest = FileDialogs.show(
                FileDialogMode.SAVE_ONE,
                dir,
                STRINGS[14] + df,
                typeFilters
        ).getFile();
        if(CollectionUtils.isAbsent(dest))
            return false;

        AppPaths.copy(dest, sourcePath);
        setPath(dest.toPath());
        // A failure to open the copy is logged and shown in the log, but the export still counts
        // as done.
        try {
            Desktop.getDesktop().open(dest);
        }catch(Exception e){
            Logging.log.warn(STRINGS[3], dest.toPath());
            setMessage(e.getMessage());
        }
        return true;
    }

    /**
     * The folder defaults to the category file's parent when no folder is set. The conflict check
     * runs before any entry is added, so one conflict leaves checks untouched. Each image is
     * searched under outputPath, or under the folder when outputPath is null. Any IOException,
     * including the conflict report, is logged, written to the log item and yields false.
     */
    @Override
    protected boolean doExecute() {
        final var isHeadless = Project.isHeadless();
        try {
            final Path categoryXmlPath = getPath();
            final Path folder = CollectionUtils.orDefault(getFolderPath(), categoryXmlPath.getParent());
            final List<FileEntry2> entries = CategoryScanner.scan(categoryXmlPath, isEnabled(), folder);
            final PhotoChecks checks = PhotoChecks.of(project);
            requireNoConflicts(entries, checks);
            final Iterator<FileEntry2> iterator = entries.iterator();
            if(iterator.hasNext()) {
                do {
                    final FileEntry2 entry = iterator.next();
                    final Photo photo = checks.getPhoto(entry.source);
                    checks.add(entry.item, photo, false, CopyMode.DEFAULT);
                } while(iterator.hasNext());
            }
            checks.refresh(true);
            checks.getPhotos().forEach(photo -> {
                final var imageFile = AppPaths.findExisting(
                        (CollectionUtils.isNull(outputPath) ? folder :outputPath).resolve(photo.getFileName()).toFile(),
                        false, FileType.PNG, FileType.JPG);
                if( imageFile != null )
                    photo.getStore().attach(imageFile.toPath(), photo);
                return true;
            });
            return true;
        } catch(IOException e) {
            Log.logger.error(e.getMessage());
            setMessage(e.getMessage());
            return false;
        }
    }

    @SneakyThrows
    private void requireNoConflicts(List<FileEntry2> entries, PhotoChecks checks) throws IOException {
        final List<String> conflicts = entries.stream().filter(entry ->checks.contains(entry.item.getPath())).
                map(entry -> STRINGS[6] + entry.item.getName() + STRINGS[31])
                .collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(conflicts))
            throw new IOException(String.join("\n", conflicts));
    }

    @Override
    protected void showPreflight() {
        final Path path = getPath();
        boolean isMessageDisabled = Project.isMessageDisabled();
        final List<Messages> messages = new ArrayList<>();
        all: {
            if(!hasNoSource()) {
                options: {
                    if(isEnabled()) {
                        messages.add(new Messages(STRINGS[27]));
                        if(isMessageDisabled)
                            break options;
                    }
                    messages.add(new Messages(STRINGS[17]));
                }
                folder: {
                    // A null folder reports the parent of the path as the fallback used by
                    // doExecute.
                    if (folderPath == null){
                        messages.add(new Messages(STRINGS[21], folderPath));
                        messages.add(new Messages(STRINGS[18],path.getParent()));
                        break folder;
                    }
                    if (!folderPath.toFile().exists()) {
                        messages.add( new Messages(STRINGS[16], folderPath));
                        messages.add(new Messages(STRINGS[15],path.getParent()));
                        if(isMessageDisabled)
                            break folder;
                    }
                    // A missing folder also fails this check, so with messages enabled both
                    // reports appear.
                    if (!folderPath.toFile().isDirectory()) {
                        messages.add(new Messages(STRINGS[28], folderPath));
                        messages.add( new Messages(STRINGS[15], folderPath.getParent()));
                    }
                }
                messages.add(new Messages(STRINGS[24]));
                if(isMessageDisabled)
                    break all;
            }
            source: {
                if (!pathExists()){
                    messages.add(new Messages(STRINGS[9],path));
                    if(isMessageDisabled)
                        break source;
                }
                if(!Config.pathFilter.accepts(path))
                    messages.add(new Messages(STRINGS[23],path));
            }
            messages.add(new Messages(STRINGS[0]));
        }
        // Every collected message becomes one line of the log text.
        setMessage(messages.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<SettingItem> getOptions() {
        // Items are streamed in array order, the order the page shows them.
        return Stream.of(items);
    }

    @Override
    public String getTitle() {
        return STRINGS[20];
    }

    @Override
    protected String getHelpText() {
        return STRINGS[7];
    }

    @Override
    protected String getHintText() {
        return STRINGS[32];
    }

}
