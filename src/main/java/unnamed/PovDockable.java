package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Wraps a single PovTarget instance in a dockable panel together with action buttons.
 */
public class PovDockable extends BaseDockable<AppContext5> implements PovEventReceiver, Lifecycle {

    private static final String emptyTextA = "";
    private static final String emptyTextB = "";
    private static final String titleKeyA;
    private static final String titleKeyB;
    private static final String titleKeyC;
    private static final String titleKeyD;

    @Nullable
    private PovTarget target;
    @Nullable
    private SimpleSelectableAction povCheckAction;
    private boolean povEnabled;
    SimpleSelectableAction rotateCheckAction;
    private boolean rotateEnabled;
    private boolean scaleEnabled;
    SimpleSelectableAction zoomCheckAction;
    private boolean zoomEnabled;
    SimpleSelectableAction limitCheckAction;
    private boolean limitEnabled;
    boolean updatingUi;
    private SimpleButtonAction copyButton;
    private SimpleButtonAction pasteButton;
    private Record pendingNode;
    private String nodeKey;
    private static final String[] strings;

    // decodes the string table; each chunk is preceded by its length
    static {
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int position = -1;
        int key = 32;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                // the second block is decoded with another key
                data = "";
                dataLength = data.length();
                chunkLength = '\u0003';
                position = -1;
                key = 9;
                lastPart = true;
            }
        }
        strings = decoded;
        titleKeyB = strings[5];
        titleKeyD = strings[16];
        titleKeyA = strings[15];
        titleKeyC = strings[4];
    }


    protected boolean hasTarget() {
        return getTarget() != null;
    }

    @Nullable
    public PovTarget getTarget() {
        return target;
    }

    public PovTarget getTargetNode() {
        return getTarget();
    }

    public boolean isPovEnabled() {
        return povEnabled;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public PovDockable(@NonNull AppContext5 owner, int nr, String nodeKey) {
        super(owner, new Path(strings[32] + nr));
        target = null;
        povCheckAction = null;
        povEnabled = false;
        rotateCheckAction = null;
        rotateEnabled = false;
        scaleEnabled = false;
        zoomCheckAction = null;
        zoomEnabled = false;
        limitCheckAction = null;
        limitEnabled = true;
        updatingUi = false;
        this.nodeKey = nodeKey; // key in the properties that stores the PoV file path
        setLayout(new BorderLayout());
        initLayout();
        final DefaultDockActionSource dockActionSource = createActionSource();
        addActions(dockActionSource);
        setActionOffers(dockActionSource);
        setTarget(new PovTarget()); // must be called AFTER addActions()
    }

    private void addActions(DefaultDockActionSource dockActionSource) {
        if (DetectionFlag.TOUCH_SCREEN.isSet()) {
            return;
        }
        addRotateAction(dockActionSource);
        addPovAction(dockActionSource);
        addSaveAction(dockActionSource);
        addLookupAction(dockActionSource);
        addCopyPasteAction(dockActionSource);
        addButtons(dockActionSource);
    }

    /**
     * Creates ActionSource of default location, left of title bar
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    /**
     * Remembers the current node, detaches it from the target and closes the view
     */
    public void applyPendingNode() {
        if (!hasTarget()) {
            Log.logger.error(strings[13]);
        } else {
            pendingNode = getTarget().getNode();
            getTarget().setNode(null);
        }
        runOnEdt();
    }

    /**
     * Attaches PoV to the dockable window, or removes (detaches) PoV if <code>null</code> is argument
     *
     * @param newTarget PovTarget instance
     */
    public void setTarget(@Nullable PovTarget newTarget) {
        if (hasTarget()) {
            getTarget().removeListener(this);
        }
        if (newTarget != null) {
            newTarget.setListener(this);
            add(newTarget); // adds pov as component of DockableBase panel
        }
        this.target = newTarget;
        updateTitle();
        refreshAll();
    }

    /**
     * Updates the title of the Pov window/dockable with the name of the tree node whose Pov View is attached to the window/dockable
     */
    public void updateTitle() {
        if (!hasTarget()) {
            setTitleText("");
            return;
        }
        Record node = getTarget().getNode();
        if (node == null) {
            setTitleText(getTarget().getName() + strings[37]);
            return;
        } else {
            String nodeName = node.getSource().getType().getLabel() + strings[36] + node.getName();
            if (AppContext4.isReady()) {
                Object index = AppContext4.find((Object) node).getKey();
                nodeName = index + strings[27] + nodeName;
            }
            String path = getTarget().getName() + strings[7] + nodeName;
            Object seed = node.get(DateField.SEED);
            if (seed != null) {
                path += strings[23] + seed + emptyTextA;
            }
            path += " " + (getTarget().isActive() ? emptyTextA : emptyTextB);
            setTitleText(path);
        }
    }

    private void copyNode() {
        if (hasTarget()) {
            getTarget().copy();
        }
    }

    private void pasteNode() {
        if (hasTarget()) {
            getTarget().paste();
        }
    }

    /**
     * Updates the enabled states and flags of the actions from the target and its node
     */
    public void refreshState() {
        PovTarget pov = getTarget();
        if (pov == null) {
            return;
        }
        Record node = pov.getNode();
        if (node == null) {
            return;
        }
        boolean isLoading = pov.isLoading();
        scaleEnabled = node.hasFlag(Directory.NONE) && !isLoading;
        rotateEnabled = isScaleEnabled() && pov.canRotate();
        if (rotateCheckAction != null) {
            rotateCheckAction.setEnabled(isScaleEnabled());
        }
        if (limitCheckAction != null) {
            limitEnabled = !pov.isLimitLocked();
        }
        zoomEnabled = pov.isZoomed();
        povEnabled = node.supports(Directory.ALL) && !isLoading;
        if (povCheckAction != null) {
            povCheckAction.setEnabled(isPovEnabled());
        }
    }

    /**
     * Call this to refresh all UIs related to PovDockable, especially whenever its PovTarget node changes
     */
    public void refreshAll() {
        updatingUi = true;
        try {
            if (!DetectionFlag.TOUCH_SCREEN.isSet()) {
                refreshState();
                refreshCheckStates();
            }
            updateTitle();
        } catch (Exception e) {
            Log.logger.error(e.getStackTrace());
        }
        updatingUi = false;
    }

    /**
     * Updates the selection of the check actions.
     */
    private void refreshCheckStates() {
        if (povCheckAction != null) {
            povCheckAction.setSelected(isTargetPov());
        }
        if (rotateCheckAction != null) {
            rotateCheckAction.setSelected(rotateEnabled);
        }
        if (limitCheckAction != null) {
            limitCheckAction.setSelected(!limitEnabled);
        }
        if (zoomCheckAction != null) {
            zoomCheckAction.setSelected(zoomEnabled);
        }
    }

    private void addButtons(DefaultDockActionSource dockActionSource) {
        pasteButton = ButtonFactory.create(dockActionSource, strings[28], strings[5], 18, event -> copyNode());
        copyButton = ButtonFactory.create(dockActionSource, strings[42], strings[15], 18, event -> pasteNode());
    }

    /**
     * Adds a button that refreshes the target
     */
    private void addSaveAction(DefaultDockActionSource dockActionSource) {
        ButtonFactory.create(dockActionSource, strings[33], strings[2], 18, event -> getTarget().refresh());
    }

    /**
     * Selects the node associated with the current Pov instance
     */
    private void addLookupAction(DefaultDockActionSource dockActionSource) {
        // tooltip data
        PropertyMap props = getContext().getProperties();
        String tooltip = props.getString((Object) strings[8], strings[19]);
        // register action button
        ButtonFactory.create(dockActionSource, tooltip, strings[38], 18, event -> selectNodeInTree());
    }

    private void selectNodeInTree() {
        PovTarget pov = getTarget();
        Record node = pov != null ? pov.getNode() : null;
        if (node != null) {
            getContext().selectNode(node, true, true);
        }
    }

    /**
     * Adds the check action that switches the PoV of the target
     */
    private void addPovAction(DefaultDockActionSource dockActionSource) {
        povCheckAction = new SimpleSelectableAction.Check();
        povCheckAction.setText(Messages.get(strings[17]));
        povCheckAction.setIcon(IconLoader.load(strings[30], strings[31], 18));
        povCheckAction.setSelectedIcon(IconLoader.load(strings[30], strings[14], 18));
        updatingUi = true;
        povCheckAction.setSelected(false);
        updatingUi = false;
        povCheckAction.addSelectableListener((action, selected) -> {
            if (!updatingUi) {
                applyPov(povCheckAction.isSelected());
            }
        });
        dockActionSource.add(povCheckAction);
    }

    private void applyPov(boolean on) {
        if (on && !isPovEnabled()) {
            return;
        } else if (getTarget().isLoading()) {
            refreshAll();
            return;
        }
        Directory current = getTarget().getPovType();
        if (current == null) {
            Log.logger.error(strings[6]);
            current = Directory.NONE;
        }
        Directory next = current.withPov(on);
        refreshAll();
        if (next != null) {
            getTarget().setPovType(next);
        }
    }

    /**
     * Switches the PoV on unless the current PoV type is already on.
     */
    public void togglePov() {
        applyPov(!(getTarget().getPovType() != null && getTarget().getPovType().isOn()));
    }

    private boolean isTargetPov() {
        return target != null && target.isPovShown();
    }

    /**
     * Adds the rotate check action
     */
    private void addRotateAction(DefaultDockActionSource dockActionSource) {
        rotateCheckAction = new SimpleSelectableAction.Check();
        rotateCheckAction.setText(Messages.get(strings[39]));
        rotateCheckAction.setIcon(IconLoader.load(strings[30], strings[0], 18));
        rotateCheckAction.setSelectedIcon(IconLoader.load(strings[30], strings[40], 18));
        rotateCheckAction.addSelectableListener(new RotateListener(this));
        dockActionSource.add(rotateCheckAction);
    }

    public void setRotate(boolean on) {
        if (on && !isScaleEnabled()) {
            return;
        } else if (getTarget().isLoading()) {
            refreshAll();
            return;
        }
        Directory current = getTarget().getPovType();
        if (current == null) {
            Log.logger.error(strings[9]);
            current = Directory.NONE;
        }
        if (on && current.isRotating()) {
            return;
        }
        Directory next = current.toggleRotation();
        refreshAll();
        if (next != null) {
            getTarget().setPovType(next);
        }
    }

    public void toggleRotate() {
        setRotate(getTarget().getPovType() != null && !getTarget().getPovType().isRotating());
    }

    private void addZoomAction(DefaultDockActionSource dockActionSource) {
        zoomCheckAction = new SimpleSelectableAction.Check();
        zoomCheckAction.setText(Messages.get(strings[21]));
        zoomCheckAction.setIcon(IconLoader.load(strings[25], strings[29], 18));
        zoomCheckAction.setSelectedIcon(IconLoader.load(strings[30], strings[12], 18));
        zoomCheckAction.addSelectableListener(new ZoomListener(this));
        dockActionSource.add(zoomCheckAction);
    }

    public void setZoom(boolean on) {
        getTarget().setZoom(on);
        refreshAll();
    }

    public void toggleZoom() {
        setZoom(!zoomEnabled);
    }

    private void addLimitAction(DefaultDockActionSource dockActionSource) {
        limitCheckAction = new SimpleSelectableAction.Check();
        limitCheckAction.setText(Messages.get(strings[22]));
        limitCheckAction.setIcon(IconLoader.load(strings[30], strings[11], 18));
        limitCheckAction.setSelectedIcon(IconLoader.load(strings[30], strings[20], 18));
        limitCheckAction.addSelectableListener(new LimitListener(this));
        dockActionSource.add(limitCheckAction);
    }

    private void addCopyPasteAction(DefaultDockActionSource dockActionSource) {
        SimpleButtonAction colorButton = new SimpleButtonAction();
        colorButton.setText(Messages.get(strings[18]));
        colorButton.setIcon(IconLoader.load(strings[30], strings[26], 18));
        colorButton.addActionListener(this::performAction);
        dockActionSource.add(colorButton);
    }

    public void setLimit(boolean hudVisible) {
        limitEnabled = hudVisible;
        getTarget().setLimit(!hudVisible);
        refreshAll();
    }

    public void toggleLimit() {
        setLimit(!limitEnabled);
    }

    @Override
    public synchronized void hideAndClose() {
        super.hideAndClose();
        if (hasTarget() && getTarget().isOpen()) {
            getTarget().setOpen(false);
            getTarget().hideView();
        }
    }

    @Override
    public void openPov() {
        showPov(true);
    }

    /**
     * Opens up view and attempts to load pending node
     *
     * @param loadPending If true, loads the pending node (or a default one) into the PovTarget.
     *                    Use {@code false} for layout loading, otherwise prefer {@code true}.
     */
    public synchronized boolean showPov(boolean loadPending) {
        Record node = pendingNode;
        if (node == null && loadPending) {
            node = AppContext4.current().getDefaultNode(true);
            if (node == null) {
                Log.logger.error(strings[10]);
                return false;
            } else {
                Log.logger.warn(strings[24] + node.getName());
            }
        }
        super.openPov();
        getTarget().setOpen(true);
        getDockParent().setFrontDockable(this);
        getContext().fireAction(ActionType.SHOW_POV_WINDOW, this);
        if (loadPending) {
            getTarget().setNode(node);
        }
        return true;
    }

    @Override
    public void onEvent(PovEvent event) {
        String copyPov = Messages.get(strings[35]);
        String copyImage = Messages.get(strings[1]);
        switch (event.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                break;
            case EVT_TYPE_HISTORY_CHANGE: {
                String names[] = getTarget().getNodeNames();
                if (names.length == 0) {
                    pasteButton.setEnabled(false);
                    pasteButton.setText(copyImage);
                    pasteButton.setTooltip(null);
                } else {
                    pasteButton.setEnabled(true);
                    pasteButton.setText(copyImage + strings[41] + names[0]);
                    pasteButton.setTooltip(copyImage + strings[7] + names[0]);
                }
                String copyNames[] = getTarget().getPovNames();
                if (copyNames.length == 0) {
                    copyButton.setEnabled(false);
                    copyButton.setText(copyPov);
                    copyButton.setTooltip(null);
                } else {
                    copyButton.setEnabled(true);
                    copyButton.setText(copyPov + strings[7] + copyNames[0]);
                    copyButton.setTooltip(copyPov + strings[7] + copyNames[0]);
                }
                return;
            }
            default:
                return;
        }
        PovTarget target = getTarget();
        if (target == null) {
            return;
        }
        PovView pov = target.getViewer();
        pov.getCore().update();
        refreshAll();
    }

    /**
     * Restores state of target
     */
    public boolean loadState(Element element, Task task) {
        PovTarget target = getTarget();
        if (target == null) {
            return false;
        }
        target.loadState(element, task);
        updateTitle();
        refreshAll();
        if (target.isOpen()) {
            showPov(false);
        } else {
            runOnEdt();
        }
        return true;
    }

    private void runOnEdt() {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                hideAndClose();
            } else {
                SwingUtilities.invokeAndWait(() -> hideAndClose());
            }
        } catch (InvocationTargetException e) {
            Log.logger.error(e.toString());
        } catch (InterruptedException e) {
            Log.logger.error(e.toString());
            Thread.currentThread().interrupt();
        }
    }

    public String describeNode() {
        PovTarget target = getTarget();
        if (target == null || target.getNode() == null) {
            return emptyTextA;
        }
        String namePov = target.getNode().getName();
        return strings[34] + namePov + emptyTextA;
    }

    @Override
    protected java.nio.file.Path getPath() {
        Object path = getContext().getProperties().getValue(getNodeKey() + strings[3]);
        return path == null ? null : Paths.get(path.toString());
    }

    private String getNodeKey() {
        return nodeKey;
    }

    @Override
    @Nullable
    public AudioDevice getTargetNode2() {
        return getTarget();
    }

    @Override
    public Component getComponent() {
        return getTargetNode();
    }

}
