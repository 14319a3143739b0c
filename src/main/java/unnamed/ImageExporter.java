/*
 * Collects entries from the source file with ImageCollector and appends them as children in the
 * workspace's node index, after rejecting any key the index already holds. It then walks the tree
 * and attaches a PNG or JPG found at each node's relative path, under the fallback folder if one
 * is set or else the working folder. The constructor and every setter rerun checkIssues, which
 * rebuilds the status text for the read-only message item; setMessage then signals the change
 * through the item held in selected. saveAndOpen calls PathUtil.copy with the source file and a
 * dated target chosen beside the workspace file, repoints the source path at that target and opens
 * it with the desktop.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;

/**
 * Panel that collects entries from a source file into the workspace's node
 * index and attaches matching PNG or JPG files to the new nodes. It can also
 * save a copy of the source file to a chosen location and open it.
 */
public class ImageExporter extends PanelBase {
    /**
     * Built by the static block from four table entries and used by the constructor as the default
     * location.
     */
    private static final Path basePath;
    /**
     * Filled with 33 entries by the static block; every label and message in this class is read
     * from it by index.
     */
    private static final String[] strings;
    @Nullable()
    private final CacheStats workspace;
    private Path folderPath;
    private Path fallbackPath;
    private boolean subfolders = true;
    @NotNull()
    private ItemType selected = null;
    /**
     * Order matters: the constructor takes index 4, the message item, as the item that change
     * events report against.
     */
    private ItemType[] items = {
            ItemOwner.createItem(ValueType.PATH, strings[26],
                    PanelBase::getSourcePath, PanelBase::setSourcePath, o -> ItemState2.ENABLED),
            ItemOwner.createItem(ValueType.FOLDER_PATH, strings[32],
                    ImageExporter::getFolderPath, ImageExporter::setFolderPath,
                    o -> ItemState2.ENABLED),
            ItemOwner.createItem(ValueType.FOLDER_PATH, strings[23],
                    ImageExporter::getFallbackPath, ImageExporter::setFallbackPath,
                    o -> ItemState2.ENABLED),
            ItemOwner.createItem(ValueType.BOOLEAN, strings[21],
                    ImageExporter::isSubfolders, ImageExporter::setSubfolders,
                    o -> ItemState2.ENABLED),
            ItemOwner.createItem(ValueType.STRING_LOG, strings[11],
                    PanelBase::getMessage, ImageExporter::setMessage,
                    o -> ItemState2.READ_ONLY),
            ItemOwner.createItem(ValueType.BUTTON, strings[17],
                    o -> new ButtonFactory(
                            new Messages(strings[9]),
                            new Messages(strings[12]),
                            null, 32, ItemState2.ENABLED,
                            true, JButton.class), (o, m) -> saveAndOpen(),
                    o -> ItemState2.ENABLED),
    };

    /**
     * checkIssues runs before selected is assigned, so the first status message is reported
     * against a null item.
     */
    ImageExporter(@Nullable final CacheStats mainF) {
        workspace = mainF;
        checkIssues();
        selected = items[4];
        defaultLocation = basePath.toFile();
    }

    public ImageExporter() {
        this(null);
    }

    public Path getFolderPath() {
        return folderPath;
    }

    /**
     * Like the other setters, always returns true and reruns checkIssues so the status text
     * matches the new value.
     */
    public boolean setFolderPath(final Path folderPath) {
        this.folderPath = folderPath;
        checkIssues();
        return true;
    }

    public Path getFallbackPath() {
        return fallbackPath;
    }

    public boolean setFallbackPath(final Path fallbackPath) {
        this.fallbackPath = fallbackPath;
        checkIssues();
        return true;
    }

    public boolean isSubfolders() {
        return subfolders;
    }

    public boolean setSubfolders(final boolean subfolders) {
        this.subfolders = subfolders;
        checkIssues();
        return true;
    }

    @Override()
    public boolean setMessage(String message) {
        // The old text is captured before the superclass replaces it so listeners receive both old
        // and new values.
        final String previous = this.message;
        super.setMessage(message);
        fireItemChanged(selected, previous);
        return true;
    }

    /**
     * Returns false only when the dialog yields no file; a failure to open the copy still returns
     * true and leaves the error text in the message.
     */
    public boolean saveAndOpen() {
        final File source = getSourceFile();
        workspace.getFilePath().getParent();
        final List<ExtensionFilter> filter = new ArrayList<>();
        filter.add(new ExtensionFilter(strings[27], strings[10]));
        // The formatted current date is appended to a fixed prefix, so each save suggests a
        // time-stamped file name.
        final String ds = DateFormatter.format(new Date(), strings[28]);
        final File target = FileDialogs.show(FileDialogMode.SAVE_ONE, workspace.getFilePath().getParent().toFile(),
                strings[31] + ds, filter).getFile();
        if (CollectionUtils.isMissing(target)) {
            return false;
        }
        PathUtil.copy(target, source);
        // Later runs read from the saved copy, because the source path now points at the target.
        setSourcePath(target.toPath());
        try {
            Desktop.getDesktop().open(target);
        } catch (final Exception e) {
            Logger2.USER.warn(strings[18], target.toPath());
            setMessage(e.getMessage());
        }
        return true;
    }

    /**
     * @return signals, that everything finished normally.
     * If not, you get either a false or an exception
     */
    @Override()
    protected boolean saveImages() {
        try {
            final Path tab = getSourcePath(), tabP = tab.getParent();
            // With no folder path set, a source at /a/b/list.x gives /a/b as the working folder.
            final Path working = CollectionUtils.firstNonNull(getFolderPath(), tabP);
            final List<ImageCollector.Entry> image = ImageCollector.collect(tab, isSubfolders(), working);
            final NodeIndex context = workspace.getNodeIndex();
            // The check runs before any insert, so a key clash throws and leaves the index
            // unchanged.
            checkWritable(image, context);
            for (ImageCollector.Entry im : image) {
                final ContentNode model = context.getNode(im.parentKey);
                context.addChild(im.item, model, false, InsertMode.APPEND);
            }
            // Reached only after every entry is inserted; an IOException earlier leaves the flag
            // as it was.
            context.setChanged(true);
            context.getRoot().walk(mode -> {
                // A set fallback always wins over the working folder: fallback /img with relative
                // path x/y searches /img/x/y for a PNG or JPG.
                final Path dest = CollectionUtils.isNull(fallbackPath) ? working : fallbackPath;
                final Path p = dest.resolve(mode.getRelativePath());
                final File link = PathUtil.findImage(p.toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
                if (link != null) {
                    mode.getOwner().attachImage(link.toPath(), mode);
                }
                // Returns true for every node, whether or not an image was found.
                return true;
            });
        } catch (IOException e) {
            // IOExceptions from collecting or from the key check are logged, shown as the message
            // and turned into false; other exceptions propagate.
            Log.MAIN.error(e.getMessage());
            setMessage(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Fails if the index already contains the key of one or more entries.
     *
     * @param e the entries
     * @param ni the index
     * @throws IOException listing every such entry
     */
    private void checkWritable(@NotNull() final List<ImageCollector.Entry> e,
                               @NotNull() final NodeIndex ni)
            throws IOException {
        // Only keys already in the index count, so two new entries sharing a key not yet indexed
        // both pass; each clash becomes one line with the entry name between two table strings.
        final List<String> mappings = e.stream().filter(m -> ni.contains(m.item.getKey())).
                map(m -> strings[8] + m.item.getName() + strings[14]).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(mappings)) {
            throw new IOException(String.join("\n", mappings));
        }
    }

    @Override()
    protected void checkIssues() {
        final Path tabD = getSourcePath();
        final List<Messages> m = new ArrayList<>();
        // Ready state lists the subfolder mode, at most one folder problem (checked as null, then
        // missing, then not a directory) and a closing line; otherwise at most one source problem
        // and a different closing line.
        if (isReady()) {
            if (isSubfolders()) {
                m.add(new Messages(strings[25]));
            } else {
                m.add(new Messages(strings[29]));
            }
            if (folderPath == null) {
                // A null folder path is reported and the source file's parent is suggested in its
                // place.
                m.add(new Messages(strings[6], folderPath));
                m.add(new Messages(strings[0], tabD.getParent()));
            } else if (!folderPath.toFile().exists()) {
                m.add(new Messages(strings[7], folderPath));
                m.add(new Messages(strings[20], tabD.getParent()));
            } else if (!folderPath.toFile().isDirectory()) {
                m.add(new Messages(strings[3], folderPath));
                // When the folder path names a file, its parent is suggested instead.
                m.add(new Messages(strings[20], folderPath.getParent()));
            }
            m.add(new Messages(strings[15]));
        } else {
            if (!sourceExists()) {
                m.add(new Messages(strings[19], tabD));
            } else if (!ReportExporter2.INSTANCE.accepts(tabD)) {
                m.add(new Messages(strings[24], tabD));
            }
            m.add(new Messages(strings[4]));
        }
        // Lines are joined with newlines into one status text, which setMessage publishes.
        setMessage(m.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    /** Writes the image of the file (the one its tiles are rendered from) to the path in the format. */
    public static void export(final Path path, final ImageFile file, final ImageFormat format) throws IOException {
        final java.awt.image.BufferedImage image = ImageUtil.read(file.getNode().getPath(NodeFlag.DEFAULT));
        // A failed read (null) and a failed write both raise the same IOException naming the file
        // and the target path.
        if (image == null || !ImageUtil.write(image, path, format)) {
            throw new IOException(file.getName() + " -> " + path);
        }
    }

    @Override()
    public Stream<ItemType> getItems() {
        // A fresh stream over the same array on each call.
        return Stream.of(items);
    }

    @Override()
    public String getTitle() {
        return strings[30];
    }

    @Override()
    protected String getLabel() {
        return strings[2];
    }

    @Override()
    protected String getHint() {
        return strings[22];
    }

    static {
        final String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk is 34 characters long, the code of the double-quote character.
        int chunkLength = '"';
        int pos = -1;
        int key = 47;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // pos is incremented first, so after a length character the chunk starts just past it.
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            // each chunk is XOR-masked with the block key and a 7-step pattern
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by the character's index mod 7.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advances past the chunk; if data remains, the character found there gives the next
            // chunk's length.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block with chunk length 16 and key 30; lastBlock makes the
            // loop stop when that block is used up.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0010';
            pos = -1;
            key = 30;
            lastBlock = true;
        }
        strings = decoded;
        // Joins four table entries into the default location path.
        basePath = Paths.get(strings[16], strings[5], strings[13], strings[1]);
    }
}
