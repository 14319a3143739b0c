package unnamed;

import annot.NotNull;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class TreeTableView extends BaseTreeTable implements ModelListener, SearchListener, KeyHandler, ViewEventListener {
    // ── Static literals ──────────────────────────────────────────────────────
    private static final String sortKey;
    private static final String valueKey;
    private static final String titleKey;
    private static final String[] strings;

    static {
        // Decodes the packed string table: two blocks, each a sequence of length-prefixed parts
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u000f';
        int pos = -1;
        int key = 55;
        while (true) {
            decoded[count++] = decode(packed.substring(++pos, pos + partLength), key);
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
            } else if (key == 55) {
                packed = "";
                packedLength = packed.length();
                partLength = '\u0017';
                pos = -1;
                key = 115;
            } else {
                break;
            }
        }
        strings = decoded;
        sortKey = strings[13];
        valueKey = strings[2];
        titleKey = strings[12];
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private TreeTableHost host;

    @Override
    public void setSuppressEvents(boolean suppressEvents) {
        this.suppressEvents = suppressEvents;
    }

    @Override
    public boolean isSuppressEvents() {
        return suppressEvents;
    }

    private boolean suppressEvents = false;
    private int nameColumn = -1;

    public int getNameColumn() {
        return nameColumn;
    }

    private boolean searchActive = false;
    private StringBuilder searchBuffer;

    // ── Constructor & init ───────────────────────────────────────────────────

    public TreeTableView(TreeTableHost host, NodeModel model,
                         ValueMap store, boolean autoSort,
                         int sortPriority, ValueMap contextMenu,
                         ValueMap columnCommand, List<ValueMap> columnChildren,
                         ValueMap clientProperty) {
        super(model, store, autoSort, sortPriority, contextMenu,
                columnCommand, columnChildren, clientProperty);

        String[] columnNames = model.getColumnNames();
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i].equals(strings[0])) {
                    nameColumn = i;
                }
            }
        }

        this.host = host;

        int col = getNameColumn();
        if (col != -1) {
            CellRenderer r = new CellRenderer(this);
            try {
                getColumnModel().getColumn(col).setCellRenderer(r);
            } catch (Exception e) {
                Log.logger.error(strings[19] + e.toString());
            }
        }
    }

    // ── Selection ────────────────────────────────────────────────────────────

    private void selectNode(TableNode node) {
        if (node != null) {
            setSelectedTarget(getTarget(node));
        } else {
            setSelectedTarget((SelectionTarget) null);
        }
    }

    // ── Focus / quick event handlers ─────────────────────────────────────────

    @Override
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_LOST) {
            if (searchActive) {
                toggleSearch();
            }
            AppContext.getInstance().removeKeyHandler(this);
        }
    }

    @Override
    public void onModelReload(ModelEvent me) {
        if (isSuppressEvents()) {
            return;
        }
        selectNode(getSelectedNodes().isEmpty()
                ? (TableNode) getNodeModel().getRoot()
                : (TableNode) getSelectedNodes().get(0));
    }

    @Override
    public void onModelUpdate(ModelEvent me) {
        if (isSuppressEvents()) {
            return;
        }
        repaint();
    }

    @Override
    public void onNodeAdded(ModelEvent me) {
        if (isSuppressEvents()) return;
        DataNode added = (DataNode) me.getData().get(strings[16]);
        if (added == null) return;
        selectNode(((NodeModel) getTreeTableModel()).findNode(added, null));
    }

    @Override
    public void onNodeRemoved(ModelEvent me) {
        if (isSuppressEvents()) return;
        DataNode removed = (DataNode) me.getData().get(strings[16]);
        if (removed == null) return;
        selectNode(null);
    }

    @Override
    public void onNodeChanged(ModelEvent me) {
        if(isSuppressEvents()) return;
        repaint();
    }

    @Override
    public void onNodeSelected(ModelEvent me) {
        if(isSuppressEvents()) return;
        setSelectedTarget((SelectionTarget) (DataNode) me.getData().get(strings[14]));
    }

    // ── Selection listener ───────────────────────────────────────────────────

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        if (getSelectedItem() instanceof DataNode node) {
            setSuppressEvents(true);
            Application.getInstance().setCurrentNode(node);
            setSuppressEvents(false);
        }
    }

    // ── Keyboard handling ────────────────────────────────────────────────────

    @Override
    public boolean handleKey(java.awt.event.KeyEvent e) {
        int cc;

        if (searchBuffer == null) {
            Log.logger.error(strings[20]);
            return false;
        }

        if (searchActive
                && e.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {

            char c = e.getKeyChar();
            int keyCode = e.getKeyCode();

            if (keyCode == java.awt.event.KeyEvent.VK_ENTER) {
                toggleSearch();
                return true;
            }

            if (keyCode == java.awt.event.KeyEvent.VK_BACK_SPACE) {
                cc = searchBuffer.length();
                if (cc > 0) {
                    searchBuffer.deleteCharAt(cc - 1);
                }
            } else if (Character.isDefined(c)) {
                searchBuffer.append(c);
            }

            if (getSelectedItem() instanceof DataNode node) {
                node.setLabel(
                        searchBuffer.toString(), true, true);
            }
            return true;
        }

        return false;
    }

    // ── Mouse handling ───────────────────────────────────────────────────────

    @Override
    public void mousePressed(MouseEvent e) {
        int column = columnAt(e);

        if (e.getClickCount() > 1) {
            String[] names = getNodeModel().getColumnNames();
            if (strings[1].equalsIgnoreCase(names[column])) {
                toggleSearch();
                return;
            } else if (strings[6].equalsIgnoreCase(names[column])) {
                activateNode();
                return;
            }
        } else if (searchActive) {
            toggleSearch();
        }

        // Default behavior
        super.mousePressed(e);
    }

    private void activateNode() {
        if (getSelectedItem() instanceof DataNode node) {
            node.setState(0);
            revalidate();
            repaint();
        }
    }

    private void toggleSearch() {
        searchBuffer = new StringBuilder();
        searchActive = !searchActive;

        if (searchActive) {
            if (!(getSelectedItem() instanceof DataNode node)) {
                return;
            }
            AppContext.getInstance().addKeyHandler(this);
            setSelectionBackground(Colors.editBackground);
            flashTask.run();
            searchBuffer.append(node.getLabel());
        } else {
            setSelectionBackground(Colors.selectionBackground);
            AppContext.getInstance().removeKeyHandler(this);
        }
    }

    Runnable flashTask = this::blinkSelection;

    private void blinkSelection() {
        if (getSelectionBackground().equals(Colors.selectionBackground)) {
            setSelectionBackground(Colors.blinkBackground);
        } else {
            setSelectionBackground(Colors.selectionBackground);
        }

        if (searchActive) {
            Scheduler.schedule(flashTask, 200000000L, 0L);
        } else {
            setSelectionBackground(Colors.selectionBackground);
        }
    }

    private int columnAt(MouseEvent event) {
        return convertColumnIndexToModel(
                columnAtPoint(new Point(event.getX(), event.getY())));
    }

    // ── Popup menu ───────────────────────────────────────────────────────────

    public List<MenuItem> createMenuItems(PopupContext context) {
        List<MenuItem> items = new java.util.ArrayList<>();
        Selectable selected = context.getSelection();

        if (!(selected instanceof DataNode)) {
            return items;
        }

        DataNode node = (DataNode) selected;

        addStatusItems(items, node);
        items.add(new MenuSeparator());

        ActionResolver resolver = new ActionResolver(node);
        if (resolver.resolve() != null) {
            Runnable r = node.isActive() ?
                    () -> AppContext.getInstance().deactivate(node)
                    : () -> AppContext.getInstance().activate(node);

            items.add(new MenuAction(new Messages(strings[8]), strings[17], r));
        }

        items.add(new MenuSeparator());
        items.addAll(createTagItems(node));

        return items;
    }

    private void addStatusItems(@NotNull List<MenuItem> items, @NotNull DataNode node) {
        boolean hasStatus = allTagsPresent(node);

        if (!"".equals(node.getSourceName()) && !hasStatus) {
            addScanItem(items, node);
            hasStatus = true;
        }

        items.add(new MenuSeparator());

        // Extra actions
        for (BaseItem item : node.getItems()) {
            String label = " " + item.getName();

            MenuAction menuItem = new MenuAction(
                    new Messages(strings[9], label),
                    !hasStatus,
                    strings[3],
                    () -> {
                        if (node instanceof DataNode) {
                            ((DataNode) node).actionMode = ActionMode.UHD;
                        }
                        AppContext.getInstance().runAction(node, item, null);
                    }
            );

            hasStatus = true;
            items.add(menuItem);
        }
    }

    private void addScanItem(List<MenuItem> items, DataNode node) {
        NodeIndex index = node.getIndex();
        if (index == null) return;

        BaseItem scanItem = index.find(node.getSourceName());
        if (scanItem == null) return;

        BaseItem copy = scanItem.copy();

        items.add(new MenuAction(
                new Messages(strings[5]),
                true,
                strings[10],
                () -> {
                    if (node instanceof DataNode) {
                        ((DataNode) node).actionMode = ActionMode.SCAN;
                    }
                    AppContext.getInstance().runAction(node, copy, null);
                }
        ));
    }

    private boolean allTagsPresent(@NotNull DataNode node) {
        List<String> orignialTags = node.getOriginalNames();

        for (BaseItem tag : node.getItems()) {
            if (!orignialTags.contains(tag.getName())) {
                return false;
            }
        }

        return true;
    }

    private static List<MenuAction> createTagItems(DataNode node) {
        if (node == null || CollectionUtils.isEmpty(TagConfig.tags)) {
            return Collections.emptyList();
        }

        List<MenuAction> tagItems = new java.util.ArrayList<>(
                TagConfig.tags.length
        );

        for (String tag : TagConfig.tags) {
            if (CollectionUtils.isEmptyText(tag)) continue;

            String trimmedTag = tag.trim();
            Messages menuName = trimmedTag.equals(strings[15])
                    ? new Messages(strings[7])
                    : new Messages(strings[4]);

            String tooltip = strings[11];
            if (trimmedTag.equals(node.getTag())
                    && !trimmedTag.equals("")) {
                tooltip = strings[18];
            }

            MenuAction menuItem = new MenuAction(
                    menuName,
                    tooltip,
                    () -> node.setTag(trimmedTag)
            );

            menuItem.setEnabled(node.isAllowed((byte) 2));
            tagItems.add(menuItem);
        }

        return tagItems;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    // ── Event dispatch ───────────────────────────────────────────────────────

    @Override
    public void onViewEvent(SelectionEvent event) {
        SelectionEventType eventType = event.getType();
        switch (eventType) {
            case SELECTION_CHANGED:
            case MULTI_SELECTION:
                ViewHandler.handle(event, this, null, null);
                break;
            case MULTI_SELECTION_LIGHT:
            case HOVER_CHANGED:
            case VIEW_CHANGED:
            case UNDEFINED:
                break;
        }
    }

    @Override
    protected RowModel getRowModel() {
        return host.getRowModel();
    }
}
