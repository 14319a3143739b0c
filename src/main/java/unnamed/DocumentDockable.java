/*
 * Wraps a DocumentHandle in a dockable panel and exposes its pin, hide, open, view, refresh and
 * history navigation commands as toolbar actions. It keeps the enabled and selected states of
 * those actions, and the panel title, in step with the document. The constructor builds the action
 * source first and then attaches the active handle through setModel, which registers this panel
 * with the handle and runs refreshUi. Model events come back through onEvent, which refreshes the
 * selection, the action states and the navigation labels. The shared updating flag is raised
 * whenever selection is set by code, so the pin listener does not treat those changes as user
 * input.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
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

public class DocumentDockable extends BasePanel2 implements ModelHolder, ActionProvider {

private static final String emptyText = "";
private static final String emptyTooltip = "";
private static final String noneLabel;
private static final String prefixLabel;
private static final String separatorText;
private static final String unsetLabel;

/**
 * The current document, null until setModel attaches one; togglePin, applyVisibility,
 * setAutoScroll, setCompact and showPanel call into it directly, so they need a model attached.
 */
private @Nullable DocumentHandle model = null;
@Nullable private SimpleSelectableAction pinAction = null;
    /**
     * Set by refreshState: true only when the image allows NodeFlag.OPTIONAL and the handle is not
     * loading; it gates pinning in applyPin and enables pinAction.
     */
    private boolean pinnable = false;
    SimpleSelectableAction visibleAction = null;
    /**
     * Set by refreshState as lockable and the handle being writable; syncActionStates copies it
     * into visibleAction's selection.
     */
    private boolean visible = false;
    /**
     * True when the image has NodeFlag.DEFAULT and the handle is not loading; it gates
     * applyVisibility(true) and enables visibleAction.
     */
    private boolean lockable = false;
    SimpleSelectableAction reverseAction = null;
    /**
     * Copied from handle.isLocked() by refreshState and shown as reverseAction's selection;
     * toggleAutoScroll reads this cached value.
     */
    private boolean locked = false;

    SimpleSelectableAction  expandAction = null;
    /**
     * Starts true; refreshState sets it to the inverse of handle.isCollapsed() only when
     * expandAction exists, and setCompact stores its argument here.
     */
    private boolean expanded = true;

    /**
     * Raised while selection is changed by code, so the pin listener skips applyPin; refreshUi
     * catches exceptions, so it always lowers the flag again.
     */
    boolean updating;
    private SimpleButtonAction prevAction;
    private SimpleButtonAction nextAction;
    /**
     * Image detached by unloadModel; showPanel prefers it over the model's current image.
     */
    private ImageFile pending;
    /**
     * Prefix of the preference key that getFilePath looks up.
     */
    private String key;

    public @Nullable
    DocumentHandle getModel() {
        return model;
    }

    protected boolean hasModel() {
        return (getModel() != null);
    }

    public DocumentHandle getDocument() {
        return getModel();
    }

    public boolean isPinnable() { return pinnable; }

    public boolean isVisible() { return visible; }

    public boolean isLockable() {
        return lockable;
    }


    public DocumentDockable(@NonNull DockController2 controller, final int index, final String docKey) {
        // The dockable id path is a fixed table string followed by the index.
        super(controller, new Path(strings[32] + index));
        key = docKey;
        setLayout(new BorderLayout());
        initContent();
        // Actions are built before setModel because setModel runs refreshUi, which syncs the
        // action fields and needs them to exist by then.
        DefaultDockActionSource source = createActionSource();
        buildActions(source);
        setActionOffers( source );
            setModel(DocumentHandle.getActive());
        final Config _config = Config.getCurrent();
        if (_config != null) {
            Flags2.set(new int[3]);
        }
    }

    /**
     * Заполняет источник действий для докабле
     */
    private void buildActions( DefaultDockActionSource source ) {
        // On touch screens no action is created, so every action field stays null and refreshUi
        // skips the state sync as well.
        if  (FeatureFlag.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        // The order of these calls is the order in which actions are added to the source.
        addHideAction( source);
        addPinAction( source );
        addOpenActions(source); // странички
        addViewActions( source);
        addRefreshAction( source );
        addNavigationActions( source );
    }

    /**
     * Creates an empty action source placed to the left of all other actions.
     * @return the new action source, not <code>null</code>
     */
    @Override
    protected final DefaultDockActionSource createActionSource(){
        return new DefaultDockActionSource(new LocationHint(
                LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL),
                new DockAction[0]);
    }

    public void unloadModel() {
        if (!hasModel()) {
            Log2.logger.error(strings[0]);
            if (Flags2.current() == null)  {
                pending = getModel().getImage();
                getModel().setImage(null);
            }
        } else {
            // Keeps the image in pending so a later showPanel can restore it, and clears it from
            // the model before releasing the panel.
            pending = getModel().getImage();
            getModel().setImage(null);
        }
        releaseSafely();
    }

    /**
     * Сам документ
     */
    public void setModel(@Nullable DocumentHandle model) {
        // Unregisters from the old handle before registering with the new one, so only the current
        // document delivers events to onEvent; add without a constraint puts the handle in the
        // BorderLayout center.
        if (hasModel())  getModel().unregister(this);
        if (null != model) {
            model.register(this);
            add(model);
        }
        this.model = model;
        // With a null model the title becomes the empty text, and refreshState returns early.
        updateTitle();
        refreshUi();
    }

    /**
     * Устанавливает заголовок докабле в соответствии с моделью
     */
    public void updateTitle() {
        if (!hasModel()) {
            setTitleText( emptyText );
            return;
        }

        // With an image the title is built outward: context, separator and file name, optionally
        // prefixed by the owner, then prefixed by the model title, then suffixed by the label
        // property when one is set.
        ImageFile image = getModel().getImage();
        String title;
        if (image == null) {
            // Without an image the title is the model title plus a fixed suffix.
            title = getModel().getTitle() + strings[22];
            setTitleText(title );
            return;
        }
        title = image.getContext() + strings[35] + image.getFileName();
        if (App2.isShowingOwner()) {
            title = image.getOwner() + strings[41] + title;
        }

        title = getModel().getTitle() + strings[5] + title;

        final Object label = image.getProperty(PropertyKey2.LABEL);
        if (label != null) {
            title = title + strings[4] + String.valueOf(label) + emptyText;
        }
        title += " " + (getModel().isDirty() ? "" : "");

        setTitleText( title );
    }


    private void performPrimary() {
        if (hasModel())  getModel().runPrimary();
    }

    private void performSecondary() {
        if (hasModel())  getModel().runSecondary();
    }

    /**
     * Вычисляет состояния действий по текущему документу и его изображению
     */
    public void refreshState() {
        // Returns early without a model or an image, which leaves the previous flags and enabled
        // states as they were.
        DocumentHandle handle = getModel();
        if (handle == null) {
            return;
        }
        ImageFile image = handle.getImage();
        if (image == null) {
            return;
        }
        boolean loading = handle.isLoading();
        // While loading, both lockable and pinnable are false, so applyVisibility(true) and
        // applyPin(true) are refused until loading ends.
        lockable = image.has(NodeFlag.DEFAULT) && !loading;
        visible = isLockable() && handle.isWritable();
        if (visibleAction != null) {
            visibleAction.setEnabled(isLockable());
        }
        if (expandAction != null) {
            expanded = ! handle.isCollapsed();
        }
        locked = handle.isLocked();
        pinnable  = image.allows(NodeFlag.OPTIONAL) && !loading;
        if (pinAction != null) {
            pinAction. setEnabled(isPinnable());
        }
    }

    /**
     * Обновляет состояния действий и заголовок
     */
    public void refreshUi() {
        // Marks the refresh as programmatic, so selection changes made by syncActionStates do not
        // reach applyPin.
        updating = true;
        try {
            if (!FeatureFlag.TOUCH_SCREEN.isEnabled()) {
                refreshState();
                syncActionStates();
            }
            updateTitle();
        } catch (Exception error) {
            // Failures are only logged, and the title update inside the try is skipped if an
            // earlier step throws.
            Log2.logger.error(error.getStackTrace());
        }
        updating = false;
    }

    /**
     * Синхнонизация внешнего вида кнопок в соответствии с логикой
     */
    private void syncActionStates() {
        if (pinAction != null) {
            // The pin checkbox follows whether the model is active, not the pinnable flag.
            pinAction.setSelected( isModelActive() );
        }
        if (visibleAction != null) {
            visibleAction.setSelected(visible);
        }
        if (expandAction != null) {
            // Selected means collapsed, hence the negation of expanded.
            expandAction.setSelected( ! expanded);
        }
        if (reverseAction != null) {
            reverseAction.setSelected(locked);
        }
    }

    private void addNavigationActions(DefaultDockActionSource source) {
        // Next runs the model's primary command and previous its secondary one; onEvent sets their
        // enabled state and labels on history changes.
        nextAction = ActionFactory.create(source, strings[27], strings[10], 18, e -> performPrimary());
        prevAction = ActionFactory.create(source, strings[14], strings[20], 18, e -> performSecondary());
    }

    /** opens */
    private void addOpenActions(DefaultDockActionSource source) {
        ActionFactory.create(source,strings[15], strings[40], 18, e -> getModel().openPage());
    }

    private void addViewActions(DefaultDockActionSource source) {
        final CompletionCallback callback = getContext().getPreferences();
        // The label is resolved through the preferences callback rather than through Messages.
        ActionFactory.create(source, callback.label((Object) strings[19], strings[9]), strings[34], 18, e -> openSelectedPage());
    }

    private void openSelectedPage() {
        final DocumentHandle handle = getModel();
        // Opens the page only when an image is loaded; without a model the image is null, so
        // nothing happens.
        final ImageFile image = (handle != null) ? handle.getImage() : null;
        if (image != null) {
            handle.openPage();
        }
    }

    private void addPinAction(DefaultDockActionSource source) {
        pinAction = new SimpleSelectableAction.Check();
        pinAction.setText(Messages.get(strings[30]));
        pinAction.setIcon(IconLoader.load(strings[18], strings[42], 18));
        pinAction.setSelectedIcon(IconLoader.load(strings[18], strings[2], 18));
        // Sets the initial unchecked state with updating raised, so the listener does not run
        // applyPin(false) during construction.
        updating = true;
        pinAction.setSelected( false);
        updating = false;
        // Reads the action's current selection and ignores any change made while updating is set.
        pinAction.addSelectableListener((action, dockables) -> { if  ( ! updating)  applyPin(pinAction.isSelected()); });
        source.add(pinAction);
    }

    /**
     * in addPinAction
     * in public void togglePin()
     */
    private void applyPin(final boolean pickPin) {
        // Pinning needs pinnable, but unpinning always passes; while loading, only refreshUi runs,
        // which resets the checkbox to the model's state.
        if (pickPin && !isPinnable()) {
            return;
        }
        if  (getModel().isLoading()) {
            refreshUi();
            return;
        }
        NodeFlag flag = getModel().getNodeFlag();
        // A missing flag is logged and treated as DEFAULT, so apply always has a base flag.
        if (flag == null) {
            Log2.logger.error(strings[26]);
            flag = NodeFlag.DEFAULT;
        }
        NodeFlag flagNew = flag.apply( pickPin );
        refreshUi();
        // A null result from apply leaves the model's flag unchanged.
        if (flagNew != null) {
            getModel().setNodeFlag(flagNew);
        }
    }

    public void togglePin() {
        // Pins when there is no flag or the flag is not pinned; for example, a pinned flag leads
        // to applyPin(false).
        boolean pin = (getModel().getNodeFlag() == null || !getModel().getNodeFlag().isPinned());
        applyPin( pin );
    }

    private boolean isModelActive() {
        return ((model != null) && (model.isActive()));
    }

    private void addHideAction(DefaultDockActionSource source) {
        visibleAction = new SimpleSelectableAction.Check();
        visibleAction.setText(Messages.get(strings[16]));
        visibleAction.setIcon(IconLoader.load(strings[38], strings[39], 18));
        visibleAction.setSelectedIcon(IconLoader.load(strings[18], strings[24], 18));
        visibleAction.addSelectableListener(new HideActionListener(this));
        source.add(visibleAction);
    }

    /**
     * by user, or by show/hide action
     */
    public void applyVisibility(final boolean visible) {
        // Showing needs lockable, while hiding always passes; a loading model only refreshes the
        // UI.
        if (visible && !isLockable()) {
            return;
        }
        if (getModel().isLoading()) {
            refreshUi();
            return;
        }
        NodeFlag flag = getModel().getNodeFlag();
        if (flag == null) {
            Log2.logger.error(strings[7]);
            flag = NodeFlag.DEFAULT;
        }
        // Asking to show an already visible flag changes nothing; any other request toggles the
        // current flag, so false flips it whatever its state.
        if  (visible && flag.isVisible()) {
            return;
        }
        NodeFlag flagNew = flag.toggled();
        refreshUi();
        if ( flagNew != null) {
            getModel().setNodeFlag(flagNew);
        }
    }

    public void toggleVisibility() {
        // Passes true only when a flag exists and is hidden, and false otherwise, including when
        // there is no flag.
        applyVisibility(getModel().getNodeFlag() != null && !getModel().getNodeFlag().isVisible());
    }

    /** Unused */
    private void addReverseAction(DefaultDockActionSource source) {
        // The selected state of this action stands for the collapsed view, which matches the
        // negation in syncActionStates.
        expandAction = new SimpleSelectableAction.Check();
        expandAction.setText(Messages.get(strings[23]));
        expandAction.setIcon(IconLoader.load(strings[18], strings[11], 18));
        expandAction.setSelectedIcon(IconLoader.load(strings[18], strings[8], 18));
        expandAction.addSelectableListener(new ReverseActionListener(this));
        source.add(expandAction);
    }

    /** Unused */
    private void addLockAction(DefaultDockActionSource source) {
        // The selection of this action mirrors locked.
        reverseAction = new SimpleSelectableAction.Check();
        reverseAction.setText(Messages.get(strings[25]));
        reverseAction.setIcon(IconLoader.load(strings[18], strings[3], 18));
        reverseAction.setSelectedIcon(IconLoader.load(strings[18], strings[37], 18));
        reverseAction.addSelectableListener(new LockActionListener(this));
        source.add(reverseAction);
    }

    public void setAutoScroll(final boolean autoScroll) {
        getModel().setAutoScroll(autoScroll);
        refreshUi();
    }

    public void toggleAutoScroll() {
        // Uses the locked value cached by the last refreshState, so it is only as current as that
        // call.
        setAutoScroll(!locked);
    }

    public void setCompact(final boolean compact) {
        // expanded holds the argument and the model gets its inverse; for example,
        // setCompact(true) leaves expanded true and calls setCompactView(false).
        expanded = compact;
        getModel().setCompactView( ! expanded);
        refreshUi();
    }

    public void toggleCompact() {
        setCompact(!expanded);
    }


    private void addRefreshAction(final DefaultDockActionSource source) {
        final SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages.get(strings[12]));
        action.setIcon(IconLoader.load(strings[18], strings[17], 18));
        // Each click goes to onRefresh with the action event.
        action.addActionListener(this::onRefresh);
        source.add(action);
    }

    @Override
    public synchronized void release() {
        // Runs the base release first; an open document is then marked closed before
        // closeDocument, so repeated releases do not close it twice. Being synchronized, it cannot
        // interleave with showPanel.
        super.release();
        if (hasModel()  &&  getModel().isOpen())  {
            getModel().setOpen( false );
            getModel().closeDocument();
        }
    }


    /**
     * This method has the same effect as {@code showPanel(true)}.
     */
    @Override
    public void show() {
        showPanel(true);
    }


    /**
     * opens PoV
     */
    public synchronized boolean showPanel(boolean loadImage) {
        // Picks the pending image first; otherwise, when loadImage is true, it uses the model's
        // image and returns false if there is none. With loadImage false and nothing pending, the
        // model's image is left alone.
        ImageFile image = pending;
        if (image == null && loadImage) {
            image = getModel().getImage();
            if (image == null) {
                Log2.logger.error(strings[21]);
                return false;
            }
            Log2.logger.warn(strings[13] + image.getFileName());
        }
        // Shows the panel, marks the document open, brings this dockable to the front and
        // dispatches SHOW_POV_WINDOW with this panel.
        super.show();
        getModel().setOpen(true);
        getDockParent().setFrontDockable( this );
        getContext().dispatch(ActionKey.SHOW_POV_WINDOW, this);
        if (loadImage)  getModel().setImage(image);
        return true;
    }

    @Override
    public void onEvent(ModelEvent event) {
        // Both labels are looked up on every event and used only for history changes.
        final String prevLabel = Messages.get(strings[28]);
        final String nextLabel = Messages.get(strings[1]);
        switch (event.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                DocumentHandle handle = getModel();
                if ( handle == null)  {
                    if (Flags2.current() != null) {
                        return;
                    }
                }
                DocumentContainer dc = handle.getContainer();
                ImageSelection selection = dc.getSelection();
                // Refreshes the container's selection before refreshUi recomputes the action
                // states.
                selection.refresh ();
                refreshUi();
                break;
            case EVT_TYPE_HISTORY_CHANGE:
                // кнопки
                String[] pages = getModel().getNextPages();
                // An empty next list disables the action and shows the bare label with no tooltip;
                // otherwise the label and tooltip name the first page, for example pages {p3, p4}
                // give label, separator and p3.
                if (pages.length == 0) {
                    nextAction.setEnabled(false);
                    nextAction.setText(nextLabel);
                    nextAction.setTooltip(null);
                } else {
                    nextAction.setEnabled(true);
                    nextAction.setText(nextLabel + strings[6] + pages[0]);
                    nextAction.setTooltip(nextLabel + strings[6] + pages[0]);
                }
                // The previous list follows the same rule as the next list.
                pages = getModel().getPrevPages();
                if (pages.length == 0) {
                    prevAction.setEnabled(false);
                    prevAction.setText(prevLabel);
                    prevAction.setTooltip(null);
                } else {
                    prevAction.setEnabled(true);
                    prevAction.setText(prevLabel + strings[6] + pages[0]);
                    prevAction.setTooltip(prevLabel + strings[6] + pages[0]);
                }
        }
    }

    /**
     * Returns false without a model; otherwise it restores the handle from the element and,
     * depending on the restored open flag, reopens the panel without reloading the image or
     * releases it.
     */
    public boolean restoreState(Element windowElement, Holder holder) {
        DocumentHandle handle = getModel();
        if (handle == null) {
            return false;
        }
        handle.restore(windowElement, holder);
        updateTitle();
        refreshUi();
        if (handle.isOpen()) {
            showPanel( false);
        } else {
            releaseSafely();
        }
        return true;
    }

    private void releaseSafely() {
        int[] ints = Flags2.current();
        if (SwingUtilities.isEventDispatchThread()) {
            release();
            if (null != ints) {
                return;
            }
        }
        // Off the event thread, release runs on it through invokeAndWait, which blocks until it
        // ends; an interrupt is logged and the thread's interrupt flag is set again.
        try {
            SwingUtilities.invokeAndWait(this::release);
        } catch (InvocationTargetException error) {
            Log2.logger.error(error.toString());
        } catch (InterruptedException error) {
            Log2.logger.error(error.toString());
            Thread.currentThread().interrupt();
        }

    }

    public String describe() {
        DocumentHandle handle = getModel();
        // Returns the empty text without a model or an image; otherwise a fixed prefix plus the
        // file name.
        if ((handle == null) || (handle.getImage() == null)) {
            return emptyText;
        }
        String prefix = strings[36];
        ImageFile image = handle.getImage();
        String fileName = image.getFileName();
        return prefix + fileName + emptyText;
    }

    @Override
    protected java.nio.file.Path getFilePath() {
        final CompletionCallback callback = getContext().getPreferences();
        // The path is read from preferences under the key plus a fixed suffix; a missing value
        // gives null instead of a path.
        final Object value = callback.lookup(getKey() + strings[33]);
        return (value == null) ? null : Paths.get(value.toString());
    }

    private String getKey() {
        return key;
    }

    @Override
    public @Nullable CaptureSource getDocumentModel() {
        return getModel();
    }

    @Override
    public Component getViewComponent() {
        // The document handle itself is the component shown in the panel.
        return getDocument();
    }

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        // Fills a 43-entry table by reading the source as chunks, each preceded by a char that
        // gives its length.
        String[] decoded = new String[43];
        int stringsIndex = 0;
        String currentString = "";
        int l = currentString.length();
        char ch = '$';
        int i = -1;
        OUTER: while (true) {
            int k = 64;
            i += 1;
            String str = currentString.substring(i, i + ch);
            int state = -1;
            while (true) {
                char[] chars = str.toCharArray();
                int jsl = chars.length;
                int j = 0;
                do {
                    int c2;
                    switch (j % 7) {
                        case 0: c2 = 58; break;
                        case 1: c2 = 66; break;
                        case 2: c2 = 38; break;
                        case 3: c2 = 84; break;
                        case 4: c2 = 66; break;
                        case 5: c2 = 116; break;
                        default: c2 = 124;
                    }
                    // Each char is XORed with k XOR a value picked by its position modulo 7, and k
                    // differs between the first chunk of a pass and the ones after it.
                    chars[j] = (char) (chars[j] ^ (k ^ c2));
                    j += 1;
                } while (j < jsl);
                String otr = new String(chars).intern();
                switch (state) {
                    case (0):
                        decoded[stringsIndex++] = otr;
                        i += ch;
                        if (i < l) {
                            ch = currentString.charAt(i);
                            break;
                        }
                        break OUTER;
                    default:
                        decoded[stringsIndex++] = otr;
                        i += ch;
                        if (i < l) {
                            ch = currentString.charAt(i);
                            continue OUTER;
                        }
                        currentString = "";
                        l = currentString.length();
                        ch = 3;
                        i = -1;
                        break;
                }
                k = 60;
                i += 1;
                str = currentString.substring(i, i + ch);
                state = 0;
            }
        }
        strings = decoded;
        // These named constants alias table entries, so they can only be assigned after strings is
        // set.
        unsetLabel = strings[31];
        noneLabel = strings[28];
        separatorText = strings[29];
        prefixLabel = strings[1];
    }
}
