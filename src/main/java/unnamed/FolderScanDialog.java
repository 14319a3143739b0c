/*
 * Shows scan results in a modeless dialog: a filterable item table sits beside a split holding a
 * tree/scene panel and a detail view. The constructor points the controller at the source's scene
 * path, registers with the scan registry and wires the views. When the registry reports a loaded
 * scan, onScanLoaded stores the result and its data, and updateViews highlights the scene branches
 * found for those items, then redraws the tree from the result's builder. Change events that
 * arrive outside a reload set a dirty flag, and closing a dirty dialog asks for confirmation
 * first. Display strings come from a table that the static initializer builds once.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

public class FolderScanDialog extends JDialog implements ChangeListener3, ScanListener, PropertyChangeListener {

  private static final long serialVersionUID = 1L;
  /**
   * Bound in the constructor to the root pane for Escape while the window has focus, so the key
   * takes the same path as closing the window.
   */
  ActionListener escapeAction = ((ActionEvent e) -> {
    closeDialog();
  });
  /**
   * Set by onChange when no reload is running, and cleared by reloadTree and by a confirmed close.
   */
  private boolean dirty = false;
  private AppContext2 controller = null;
  /**
   * Static, so each new dialog replaces the value for every instance.
   */
  static ResourceLocator sharedContext;

  private AppContext pathSource;
  /**
   * True only while reloadTree resets the folder watcher, so the change events that reset fires do
   * not mark the dialog dirty.
   */
  boolean refreshing = false;
  private FilePickerPanel folderWatcher;
  JPanel sidePanel;
  private DetailView detailPanel;

  /**
   * onFolderChanged compares against this value to ignore repeated paths; setScanResult fills it
   * from the scene path while it is still EMPTY.
   */
  private Path currentPath = AppPaths.EMPTY;
  protected ScanRegistry registry = null;

  private ScanResult scanResult = null;
  private boolean loaded = false;
  private FilterSearchPanel detailsView = null;

  private TreePanel treeView;

  /**
   * The scan path is set on the controller before the registry is fetched and this dialog is added
   * as a listener, and the tree panel must exist before the split panes that hold it are built.
   */
  public FolderScanDialog(Window dialog, AppContext2 app, AppContext source, ResourceLocator property) {
    super(dialog, ModalityType.MODELESS);
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(FolderScanDialog.class.getResource(strings[2])));
    addWindowListener(new DialogWindowListener(this));
    addComponentListener(new ResizeListener(this));
    sharedContext = property;
    controller = app;
    pathSource = source;
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    this.getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.setTitle(strings[0]);
    controller.setScanPath(source.getScenePath());
    registry = controller.getScanRegistry();
    registry.addListener(this);
    treeView = createTreePanel();
    this.controller.setTreeView(treeView);
    JPanel panel = buildTablePanel();
    this.detailPanel = new DetailView(this);
    JSplitPane innerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeView, this.detailPanel);
    innerSplitPane.addPropertyChangeListener(strings[8], new OwnerChangeListenerOne(this));
    innerSplitPane.setOneTouchExpandable(true);
    innerSplitPane.setContinuousLayout(true);
    final JSplitPane outerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, innerSplitPane);
    outerSplitPane.addPropertyChangeListener(strings[9], new OwnerChangeListenerTwo(this));
    outerSplitPane.setOneTouchExpandable(true);
    outerSplitPane.setContinuousLayout(true);
    outerSplitPane.setDividerLocation(0.600);
    // A weight of 0.25 gives the left table a quarter of any extra width: if the dialog grows by
    // 400 px, the table gains 100 and the right split gains 300.
    outerSplitPane.setResizeWeight(0.25);
    getContentPane().add(strings[3], outerSplitPane);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    // pack lays out the children first, then the fixed 800 by 500 size replaces the packed size.
    setSize(800, 500);
    setLocationRelativeTo(controller.getParentComponent());// centers dialog on the parent component
  }

  /**
   * Binds the controller's exporter table to its table data with a row sorter, then adds a filter
   * panel tied to that table and a scroll pane around it; with no exporter and no debug flags, it
   * returns an empty panel.
   */
  private JPanel buildTablePanel() {
    int[] flags = ViewSettingsDialog.getDebugFlags();
    final ItemTable exporter = controller.getExporter();
    JPanel panel = new JPanel(new BorderLayout());
    if (exporter == null) {
      Log.logger.error(strings[14]);
      if (flags == null) {
        return panel;
      }
    }
    exporter.setModel(controller.getTableData());
    exporter.setAutoCreateRowSorter(true);
    String[] filterText = controller.getFilterTexts();
    FilterSearchPanel filterSearchPanel = new FilterSearchPanel(controller, filterText);
    filterSearchPanel.setTable(exporter);
    panel.add(filterSearchPanel, strings[16]);
    panel.add(new JScrollPane(exporter), strings[5]);
    return panel;
  }

  private TreePanel createTreePanel() {
    TreePanel optionsPanel = new ScanOptionsPanel(this, controller, LoadMode.MANUAL, true, null);
    optionsPanel.setPanelName(strings[4]);
    optionsPanel.setSelectable(false);
    optionsPanel.setPageOption(PageSize.SCAN, false, true);
    optionsPanel.setPageOption(PageSize.UHD, false, true);
    optionsPanel.setPageOption(PageSize.SCANUHD, false, true);
    optionsPanel.setSortEnabled(false);
    optionsPanel.setFilterEnabled(false);
    optionsPanel.setRatingVisible(false);
    optionsPanel.setEmptyVisible(false);
    optionsPanel.setMinimumSize(new Dimension(300, 300));
    optionsPanel.setTreeTitle(strings[11]);
    optionsPanel.setListTitle(strings[10]);
    // Redraws the tree from the current result's builder and does nothing while the builder is
    // invalid; it reads scanResult, so a scan must have loaded first.
    Consumer<Event> viewStateHandler = state -> {
      Builder fb = scanResult.getBuilder();
      if (!Builder.isValid(fb)) {
        return;
      }
      treeView.getTree().show(fb, scanData.getUnits(), true);
    };
    NavigationBar.ensureAndAddButton(null, optionsPanel, strings[7], strings[13], strings[15], viewStateHandler).setEnabled(true);
    optionsPanel.getTree().setExpansion(Expansion.ESON);
    return optionsPanel;
  }

  /**
   * Pushes selection, range and filter into the result in that order, then redraws; this is a
   * no-op until both the result and its data are set.
   */
  public void applySelection() {
    if (scanResult == null || scanData == null) {
      return;
    }
    scanResult.apply(detailPanel.getSelection());
    scanResult.apply(detailPanel.getRange());
    scanResult.apply(detailPanel.getFilter());
    boolean refresh = true;
    updateViews(refresh);
  }

  private void updateViews(boolean refresh) {
    // Collects distinct branch groups, since the same branch found through several items is kept
    // only once.
    HashSet branches = new HashSet();
    if (scanData != null) {
      // Items with no info in the tree, or with info but no branch, are skipped.
      scanData.forEach(p -> {
        ItemInfo info = ItemInfos.find(p, treeView.getTree());
        if (info == null) {
          return;
        }
        if (info.branch == null) {
          return;
        }
        branches.add(info.branch);
      });
    }
    // The transform stays null for an empty result; a non-empty one gets a new transform from the
    // factory.
    Transform nullTransform = null;
    if (!scanResult.isEmpty()) {
      nullTransform = TransformFactory.create();
    }
    applyToView(branches, nullTransform, refresh);
  }

  /**
   * Highlighting always happens; the redraw needs both the refresh flag and a valid builder.
   */
  private void applyToView(Collection<BranchGroup> branches, Transform transform, boolean refresh) {
    treeView.getTree().getScene().highlight(branches, transform);
    if (refresh) {
      Builder fb = scanResult.getBuilder();
      if (!Builder.isValid(fb)) {
        return;
      }
      treeView.getTree().show(fb, scanData.getUnits(), true);
    }
  }

  public boolean isLoaded() {
    return loaded;
  }

  public ScanResult getScanResult() {
    return scanResult;
  }

  /**
   * Records and forwards a folder only when it differs from the last one seen.
   */
  public void onFolderChanged() {
    if (folderWatcher.getPath().equals(currentPath)) {
      return;
    }
    currentPath = folderWatcher.getPath();
    setPath(currentPath);
  }

  public void setPath(Path path) {
    controller.setScanPath(path);
  }

  final void reloadTree() {
    try {
      refreshing = true;
      dirty = false;
      folderWatcher.setActive(false);
      folderWatcher.setPath(pathSource.getScenePath());
      refreshing = false;
    } catch (Exception ex) {
      Log.logger.debug(Log.stackTrace(ex));
    }
  }

  final void closeDialog() {
    // Starts at 0, the value showConfirmDialog returns for OK, so a dialog that is not dirty skips
    // the prompt and takes the reset branch.
    int confirm = 0;
    if (dirty) {
      confirm = JOptionPane.showConfirmDialog(this, strings[6], strings[1], JOptionPane.OK_CANCEL_OPTION);
    }
    if (confirm == 0) {
      dirty = false;
      loaded = false;
      if (sidePanel != null) {
        sidePanel.setVisible(false);
      }
      pathSource.setPath(AppContext4.getInstance().getDefaultPath());
      if (detailsView != null) {
        detailsView.resetSearch();
      }
      setDialogVisible(false);
      controller.update();
    }
    dispose();
  }

  /**
   * Keeps the tree panel's active state in step with the dialog's visibility.
   */
  public void setDialogVisible(boolean visible) {
    treeView.setActive(visible);
    setVisible(visible);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }

  @Override
  public void onChange(TripleHolder eventSource) {
    if (!refreshing) {
      dirty = true;
    }
    onFolderChanged();
  }

  /**
   * Caches the result's data in scanData, or null for a null result; any exception is logged and
   * leaves loaded false.
   */
  private void setScanResult(ScanResult result) {
    try {
      Path filePath = pathSource.getScenePath();
      if (currentPath.equals(AppPaths.EMPTY)) {
        currentPath = filePath;
      }
      this.scanResult = result;
      detailPanel.setScanResult(scanResult);
      scanData = scanResult != null ? scanResult.getData() : null;
      loaded = true;
    } catch (Exception ex) {
      Log.logger.debug(Log.stackTrace(ex));
      loaded = false;
    }
  }

  @Override
  public void onScanLoaded(ScanEvent event) {
    // The event's result is cast to ScanResult, and the views are then refreshed with a redraw.
    setScanResult((ScanResult) event.getResult());
    updateViews(true);
  }

  @Override
  public void onScanEvent(ScanEvent event) {
  }

  @Override
  public void onScanCleared(ScanEvent event) {
  }

  public static final String keyName;

  /**
   * Data of the current result, used by updateViews and the redraw handlers; it is null until a
   * result is set.
   */
  private ChangeNotifier scanData;

  private static final String[] strings;

  static {
    // Builds 17 strings from two encoded parts: the first chunk length is given directly, and each
    // later chunk length is read from the character that follows the previous chunk. Each
    // character is XORed with key ^ mask, where the mask cycles on position mod 7; for example,
    // position 8 uses mask 33, and with key 109 the XOR value is 76.
    String[] ss = new String[17];
    int count = 0;
    String s = "";
    int length = s.length();
    int chunkLength = '\u001a';
    int key = 109;
    boolean lastPart = false;
    int index = -1;
    while (true) {
      index++;
      char[] ch = s.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      // each chunk is XOR-decoded with the part key and a seven-value mask
      do {
        int mask;
        switch (pos % 7) {
          case 0 -> mask = 89;
          case 1 -> mask = 33;
          case 2 -> mask = 119;
          case 3 -> mask = 1;
          case 4 -> mask = 86;
          case 5 -> mask = 50;
          default -> mask = 123;
        }
        ch[pos] = (char) (ch[pos] ^ (key ^ mask));
        pos++;
      } while (pos < ch.length);
      // Interned, so equal decoded strings share one instance.
      ss[count++] = new String(ch).intern();
      if ((index += chunkLength) < length) {
        chunkLength = s.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      s = "";
      length = s.length();
      chunkLength = '\u0011';
      index = -1;
      key = 12;
      lastPart = true;
    }
    strings = ss;
    // Assigned only here, after the table is complete.
    keyName = strings[12];
  }

}
