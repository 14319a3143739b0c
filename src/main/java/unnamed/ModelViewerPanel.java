/*
 * Swing panel for viewing models. It builds a toolbar of file, edit, view, toggle and debug
 * buttons, takes its title, display name and default path from a decoded string table, opens files
 * or a directory into the shared workspace, and assembles its docked views. Construction runs
 * init, which creates components, listeners, the toolbar and the panel helper before laying them
 * out. The static lastDirectory is shared by every instance and by both open dialogs, so a choice
 * made in one panel moves the starting folder for all of them.
 */
package unnamed;

import bibliothek.util.Path;

import annot.NotNull;
import annot.Nullable;

import core.AppSettings;

import features.FeatureToggle;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ModelViewerPanel extends ModelPanelBase
{

    /**
     * Starting folder for the next open dialog; it is null until a file or directory is chosen and
     * is set to null when the class loads.
     */
    @Nullable
    public static File lastDirectory;
    /**
     * Holds 32 decoded entries, read by fixed index for labels, icon names, tooltips, messages and
     * the default path.
     */
    private static final String[] stringTable;
    static {
        final String[] stringTable2 = new String[32];
        int stringIndex = 0;
        String pool = "";
        int poolLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        int key = 69;
        boolean lastPool = false;
        // Each chunk is preceded by its length and XOR-encoded with the key and a 7-entry mask.
        while (true) {
            // Each pass decodes one chunk: offset first moves past the length character, the chunk
            // is XORed and stored in the next table slot, then offset advances by the chunk length
            // onto the next length character. When the first pool runs out, the loop switches once
            // to a second pool with its own key and starting length, and lastPool makes the end of
            // that second pool stop the loop.
            ++offset;
            final char[] charArray = pool.substring(offset, offset + chunkLength).toCharArray();
            int n7 = 0;
            do {
                int mask;
                // The mask repeats every 7 characters and is combined with the current key, so the
                // two pools decode under different values.
                switch (n7 % 7) {
                    case 0: {
                        mask = 7;
                        break;
                    }
                    case 1: {
                        mask = 83;
                        break;
                    }
                    case 2: {
                        mask = 78;
                        break;
                    }
                    case 3: {
                        mask = 28;
                        break;
                    }
                    case 4: {
                        mask = 27;
                        break;
                    }
                    case 5: {
                        mask = 39;
                        break;
                    }
                    default: {
                        mask = 90;
                        break;
                    }
                }
                charArray[n7] = (char)(charArray[n7] ^ (key ^ mask));
                ++n7;
            } while (n7 < charArray.length);
            stringTable2[stringIndex++] = new String(charArray).intern();
            if ((offset += chunkLength) < poolLength) {
                chunkLength = pool.charAt(offset);
                continue;
            }
            if (lastPool) {
                break;
            }
            pool = "";
            poolLength = "".length();
            chunkLength = '$';
            offset = -1;
            key = 30;
            lastPool = true;
        }
        stringTable = stringTable2;
        ModelViewerPanel.lastDirectory = null;
    }
    
    public ModelViewerPanel(@NotNull final PanelContext context, @NotNull final Path path, @NotNull final PanelOptions options) {
        super(context, path, options);
        this.init(options);
    }
    
    /**
     * toolBar and panelHelper are both assigned before initLayout runs, and action offers are set
     * last, after layout.
     */
    protected final void init(final PanelOptions options) {
        this.initComponents();
        this.initListeners();
        this.toolBar = this.createToolBar();
        this.panelHelper = this.createPanelHelper(options);
        this.initLayout();
        this.setActionOffers(this.createActionOffers());
    }
    
    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(ModelViewerPanel.stringTable[11]);
    }
    
    @Override
    public String getDisplayName() {
        return Messages.format(ModelViewerPanel.stringTable[12]);
    }
    
    @Override
    public final String getTitleText() {
        final Object camera = ViewContext.getInstance().getCamera();
        final String[] stringTable = ModelViewerPanel.stringTable;
        // The base title stays as is unless the camera object is a CacheStats with a non-empty
        // file path; only then are a separator and the path appended.
        String title = Messages.format(stringTable[20]);
        if (camera instanceof CacheStats cacheStats) {
            final java.nio.file.Path path = cacheStats.getFilePath();
            if (!CollectionUtils.isEmpty(path)) {
                final String pathText = path.toString();
                title = title + stringTable[9] + pathText + "";
                // This runs on every title request, so each call while the file is missing shows
                // another information dialog (message type 1), parented to the application dialog
                // when one exists and otherwise to null.
                if (!path.toFile().exists()) {
                    // The file shown in the title no longer exists on disk.
                    JOptionPane.showMessageDialog((JDialog) AppContext.getInstance().map(AppContext::getDialog).orElse(null),
                            Messages.format(stringTable[24], stringTable[4], stringTable[19], path.toString()), stringTable[7], 1);
                }
            }
        }
        return title;
    }
    
    @Override
    protected final JToolBar createToolBar() {
        // Button groups are appended after one separator in a fixed order, so their toolbar
        // positions follow the call order below.
        final JToolBar toolBar = super.createToolBar();
        toolBar.add(new JToolBar.Separator());
        this.addFileButtons(toolBar);
        this.addEditButtons(toolBar);
        this.addViewButtons(toolBar);
        this.addToggleButtons(toolBar);
        this.addExtraButtons(toolBar);
        this.addDebugButtons(toolBar);
        return toolBar;
    }
    
    public void addFileButtons(final JToolBar toolbar) {
        final FileButtonListener listener = new FileButtonListener(this, null);
        final String[] stringTable = ModelViewerPanel.stringTable;
        final Messages label = new Messages(stringTable[25], new Messages(stringTable[29]));
        final List icons = ButtonFactory.listOf(stringTable[15], stringTable[31]);
        toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, stringTable[14], null, listener, label, 32));
    }
    
    public void addEditButtons(final JToolBar toolbar) {
        final EditButtonListener listener = new EditButtonListener(this, null);
        final String[] stringTable = ModelViewerPanel.stringTable;
        final List icons = ButtonFactory.listOf(stringTable[3], stringTable[17]);
        final Messages label = new Messages(stringTable[6]);
        toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, stringTable[14], null, listener, label, 32));
    }
    
    public void addViewButtons(final JToolBar toolbar) {
        final ViewButtonListener listener = new ViewButtonListener(this, null);
        final String[] stringTable = ModelViewerPanel.stringTable;
        final List icons = ButtonFactory.listOf(stringTable[18], stringTable[2]);
        final Messages label = new Messages(stringTable[22]);
        toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, stringTable[14], null, listener, label, 32));
        toolbar.add(new JToolBar.Separator());
    }
    
    public void addToggleButtons(final JToolBar toolbar) {
        final DemolitionToggleListener listener = new DemolitionToggleListener(this, null);
        final String[] stringTable = ModelViewerPanel.stringTable;
        final List icons = ButtonFactory.listOf(stringTable[27], stringTable[1]);
        final Messages label = new Messages(stringTable[21]);
        final JToggleButton button = ButtonFactory.createToggleButton(Messages.DEFAULT, icons, stringTable[16], null, listener, label, 32);
        toolbar.add(button);
        // The toggle's initial selection mirrors the DEMOLITION feature toggle at the time the
        // toolbar is built.
        button.setSelected(FeatureToggle.DEMOLITION.isEnabled());
    }
    
    /**
     * Adds nothing here; a subclass may override it, and it runs between the toggle group and the
     * debug group.
     */
    public void addExtraButtons(final JToolBar toolBar) {
    }
    
    public void addDebugButtons(final JToolBar toolbar) {
        final String[] stringTable = ModelViewerPanel.stringTable;
        final List icons = ButtonFactory.listOf(stringTable[26]);
        final Messages label = new Messages(stringTable[5]);
        final DebugButtonListener listener = new DebugButtonListener(this, null);
        // The two-argument add hands stringTable[28] to the toolbar as the layout constraint for
        // the debug button.
        toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, icons, stringTable[23], null, listener, label, 32), stringTable[28]);
    }
    
    private Messages getDemoLabel() {
        final boolean demo = AppSettings.getWorkspace().isDemo();
        // Picks one of two label entries depending on whether the workspace is in demo mode.
        return new Messages(demo ? ModelViewerPanel.stringTable[30] : ModelViewerPanel.stringTable[13]);
    }
    
    final void openFiles() {
        final List list = new ArrayList<>();
        final FileFilterFactory filterFactory = AppSettings.fileFilterFactory;
        final String[] stringTable = ModelViewerPanel.stringTable;
        list.add(filterFactory.create(new Messages(stringTable[10])));
        final Messages title = new Messages(stringTable[8]);
        // The dialog starts at lastDirectory and accepts several files under the single filter
        // built above.
        final ChooserResult result = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, ModelViewerPanel.lastDirectory, null, list, null, title);
        // A cancelled dialog leaves lastDirectory unchanged and opens nothing.
        if (!result.isApproved()) {
            return;
        }
        final List files = result.getSelectedFiles();
        // Only the primary selected file sets lastDirectory, to its parent folder, before all
        // selected files go to the workspace.
        ModelViewerPanel.lastDirectory = result.getSelectedFile().getParentFile();
        AppSettings.getWorkspace().openFiles((Collection) files);
    }
    
    final void openDirectory() {
        final File directory = AppSettings.chooseDirectory(null, ModelViewerPanel.lastDirectory);
        if (directory == null) {
            return;
        }
        // The parent of the chosen directory is remembered, so after opening a folder models
        // inside data, the next chooser starts in data, one level up.
        ModelViewerPanel.lastDirectory = directory.getParentFile();
        AppSettings.getWorkspace().openDirectory(directory);
    }
    
    public void rebuildToolBar() {
        // A non-null root is only logged as an error and does not stop the rebuild.
        if (this.panelHelper.getRoot() != null) {
            Log.MAIN.error(ModelViewerPanel.stringTable[0]);
        }
        // Only the component at index 1 is swapped out, so whatever sits at index 0 stays, and the
        // new helper component goes back in at index 1.
        if (this.getContentPanel().getComponentCount() > 1) {
            this.getContentPanel().remove(1);
        }
        final DefaultView defaultView = new DefaultView();
        final DefaultViewHolder defaultHolder = new DefaultViewHolder(defaultView, this.context);
        this.panelHelper.add(defaultView, this.context, defaultHolder);
        final ModelView modelView = AppSettings.getWorkspace().getModelView();
        final ModelViewHolder modelHolder = new ModelViewHolder(modelView, this.context);
        this.panelHelper.add(modelView, this.context, modelHolder);
        // The default and model views are always registered first, in that order; the debug view
        // is added only while DebugMode is active.
        if (AppMode.isAnyActive(new AppMode[]{AppMode.DebugMode})) {
            final DebugView debugView = new DebugView(AppSettings.getWorkspace());
            final DebugViewHolder debugHolder = new DebugViewHolder(debugView, this.context);
            this.panelHelper.add(debugView, this.context, debugHolder);
        }
        this.panelHelper.build();
        this.getContentPanel().add(this.panelHelper.getComponent(), 1);
    }
}
